// Stand-in for McLib GuiScrollElement
package braridor.mclib.client.gui.framework.elements;

import braridor.mclib.client.gui.utils.ScrollArea;

import net.minecraft.client.Minecraft;

public class GuiScrollElement extends GuiElement
{
    public ScrollArea scroll = new ScrollArea();

    public GuiScrollElement(Minecraft mc)
    {
        super(mc);
    }

    public void cancelScrollEdge()
    {}

    public void repositionChildren()
    {}

    public void updateContentSize()
    {}
}
