// Stand-in for Mappet overlay host: open overlay panels are kept in OPEN until they close
package braridor.mappet.client.gui.utils.overlays;

import java.util.ArrayList;
import java.util.List;

import braridor.mclib.client.gui.framework.elements.utils.GuiContext;

public class GuiOverlay
{
    public static final List<GuiOverlayPanel> OPEN = new ArrayList<>();

    public static void addOverlay(GuiContext context, GuiOverlayPanel panel, float w, float h)
    {
        OPEN.add(panel);
    }
}
