// Stand-in for Minecraft GL state cache
package net.minecraft.client.renderer;

public class GlStateManager
{
    /**
     * This does nothing in this stub, while Minecraft passes the call on to OpenGL.
     */
    public static void func_187421_b(int target, int name, int value)
    {}
}
