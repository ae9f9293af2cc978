// Stand-in for McLib reflection helpers
package braridor.mclib.utils;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.util.ResourceLocation;

public class ReflectionUtils {
    public static void registerResourcePack(IResourcePack pack) {
        Minecraft.func_71410_x().resourcePacks.add(pack);
    }

    public static Map<ResourceLocation, ITextureObject> getTextures(TextureManager manager) {
        return manager.textures;
    }
}
