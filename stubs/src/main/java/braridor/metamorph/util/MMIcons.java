// Stand-in for Metamorph icons
package braridor.metamorph.util;

import braridor.mclib.client.gui.utils.Icon;
import net.minecraft.util.ResourceLocation;

public class MMIcons
{
    public static final Icon PROPERTIES = new Icon(new ResourceLocation("metamorph", "textures/gui/icons.png"), 0, 0);
}
