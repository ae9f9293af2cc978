// Stand-in for McLib GuiLabel
package braridor.mclib.client.gui.framework.elements.utils;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiLabel extends GuiElement
{
    public IKey label;

    public GuiLabel(Minecraft mc, IKey label)
    {
        super(mc);
        this.label = label;
    }

    /**
     * Turns on no background, unlike McLib, where this enables one.
     */
    public GuiLabel background()
    {
        return this;
    }
}
