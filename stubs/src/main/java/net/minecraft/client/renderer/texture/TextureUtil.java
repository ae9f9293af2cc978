// Stand-in for Minecraft texture helpers
package net.minecraft.client.renderer.texture;

public class TextureUtil
{
    /**
     * This allocates nothing here, while Minecraft reserves OpenGL storage for the texture.
     */
    public static void func_110991_a(int id, int width, int height)
    {}
}
