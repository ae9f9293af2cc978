// Stand-in for McLib Icons
package braridor.mclib.client.gui.utils;

import net.minecraft.util.ResourceLocation;

public class Icons
{
    public static final ResourceLocation ICONS = new ResourceLocation("mclib", "textures/gui/icons.png");

    public static final Icon ADD = new Icon(ICONS, 0, 0);
    public static final Icon REMOVE = new Icon(ICONS, 16, 0);
    public static final Icon COPY = new Icon(ICONS, 32, 0);
    public static final Icon PASTE = new Icon(ICONS, 48, 0);
    public static final Icon CLOSE = new Icon(ICONS, 64, 0);
    public static final Icon FOLDER = new Icon(ICONS, 80, 0);
}
