// Stand-in for McLib Icon, a spot on an icon sheet
package braridor.mclib.client.gui.utils;

import net.minecraft.util.ResourceLocation;

public class Icon
{
    public Icon(ResourceLocation location, int x, int y)
    {}
}
