// Stand-in for Minecraft texture manager
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class TextureManager
{
    public Map<ResourceLocation, ITextureObject> textures = new HashMap<ResourceLocation, ITextureObject>();

    /**
     * Binds nothing here; Minecraft loads and binds the texture.
     */
    public void func_110577_a(ResourceLocation location)
    {}
}
