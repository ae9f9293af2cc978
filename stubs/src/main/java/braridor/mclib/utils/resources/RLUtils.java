// Stand-in for McLib resource location helpers
package braridor.mclib.utils.resources;

import net.minecraft.util.ResourceLocation;

public class RLUtils {
    public static ResourceLocation create(String domain, String path) {
        return new ResourceLocation(domain, path);
    }
}
