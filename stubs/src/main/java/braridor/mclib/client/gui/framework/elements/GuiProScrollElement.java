// Stand-in for McLib GuiProScrollElement
package braridor.mclib.client.gui.framework.elements;

import braridor.mclib.client.gui.utils.ScrollDirection;

import net.minecraft.client.Minecraft;

public class GuiProScrollElement extends GuiScrollElement
{
    public ScrollDirection direction;
    public boolean background;

    public GuiProScrollElement(Minecraft mc, ScrollDirection direction)
    {
        super(mc);
        this.direction = direction;
    }

    public GuiProScrollElement background(boolean background)
    {
        this.background = background;
        return this;
    }
}
