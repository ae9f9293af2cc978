// Stand-in for McLib Icon, a spot on an icon sheet
package braridor.mclib.client.gui.utils;

import net.minecraft.util.ResourceLocation;

public class Icon
{
    public ResourceLocation location;
    public int x, y;

    public Icon(ResourceLocation location, int x, int y)
    {
        this.location = location;
        this.x = x;
        this.y = y;
    }
}
