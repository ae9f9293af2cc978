// Stand-in for McLib Elements, builders of labels, rows and columns
package braridor.mclib.client.gui.utils;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.utils.GuiLabel;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class Elements
{
    public static GuiLabel label(IKey label)
    {
        return new GuiLabel(Minecraft.func_71410_x(), label);
    }

    public static GuiElement row(Minecraft mc, int margin, GuiElement... elements)
    {
        return row(mc, margin, 0, 0, elements);
    }

    public static GuiElement row(Minecraft mc, int margin, int padding, int height, GuiElement... elements)
    {
        GuiElement row = new GuiElement(mc);

        row.flex().row(margin).padding(padding).height(height);
        row.add(elements);

        return row;
    }

    public static GuiElement column(Minecraft mc, int margin, int padding, GuiElement... elements)
    {
        GuiElement column = new GuiElement(mc);

        column.flex().column(margin).vertical().padding(padding);
        column.add(elements);

        return column;
    }
}
