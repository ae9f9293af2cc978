// Stand-in for McLib GuiContext
package braridor.mclib.client.gui.framework.elements.utils;

import braridor.mclib.client.gui.framework.GuiBase;

public class GuiContext
{
    public GuiBase screen;

    public GuiContext(GuiBase screen)
    {
        this.screen = screen;
    }
}
