// Stand-in for Minecraft screen
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui
{
    /**
     * Clipboard lives in this field here, not in the system clipboard that Minecraft uses.
     */
    private static String clipboard = "";

    public int field_146294_l;
    public int field_146295_m;

    public void func_146280_a(Minecraft mc, int width, int height)
    {
        this.field_146294_l = width;
        this.field_146295_m = height;
    }

    public boolean func_73868_f()
    {
        return true;
    }

    public static void func_146275_d(String text)
    {
        clipboard = text;
    }

    public static String func_146277_j()
    {
        return clipboard;
    }
}
