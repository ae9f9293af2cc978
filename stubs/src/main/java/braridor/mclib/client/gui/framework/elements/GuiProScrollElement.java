// Stand-in for McLib GuiProScrollElement
package braridor.mclib.client.gui.framework.elements;

import braridor.mclib.client.gui.utils.ScrollDirection;

import net.minecraft.client.Minecraft;

public class GuiProScrollElement extends GuiScrollElement
{
    public GuiProScrollElement(Minecraft mc, ScrollDirection direction)
    {
        // The direction is ignored in this stub.
        super(mc);
    }

    public GuiProScrollElement background(boolean background)
    {
        return this;
    }
}
