// Stand-in for Minecraft GUI drawing base
package net.minecraft.client.gui;

public class Gui
{
    /**
     * Draws nothing; Minecraft fills this rectangle with the color.
     */
    public static void func_73734_a(int left, int top, int right, int bottom, int color)
    {}

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight)
    {}
}
