// Stand-in for McLib IGuiElement
package braridor.mclib.client.gui.framework.elements;

import braridor.mclib.client.gui.framework.elements.utils.GuiContext;

public interface IGuiElement
{
    boolean isVisible();

    void draw(GuiContext context);
}
