// Stand-in for McLib multi-layer resource location
package braridor.mclib.utils.resources;

import net.minecraft.util.ResourceLocation;

public class MultiResourceLocation extends ResourceLocation {
    public MultiResourceLocation(String location) {
        super(location);
    }
}
