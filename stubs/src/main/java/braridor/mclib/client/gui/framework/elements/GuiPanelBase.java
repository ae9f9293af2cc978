// Stand-in for McLib GuiPanelBase, which shows one of its registered panels
package braridor.mclib.client.gui.framework.elements;

import java.util.ArrayList;
import java.util.List;

import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.utils.GuiContext;
import braridor.mclib.client.gui.utils.Icon;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiPanelBase<T extends GuiElement> extends GuiElement
{
    public List<T> panels = new ArrayList<>();
    public View<T> view;

    public GuiPanelBase(Minecraft mc)
    {
        super(mc);
        this.view = new View<>(mc);
        this.add(this.view);
    }

    public GuiIconElement registerPanel(T panel, IKey tooltip, Icon icon)
    {
        GuiIconElement button = new GuiIconElement(this.mc, icon, (b) -> this.setPanel(panel));

        this.panels.add(panel);
        this.add(button);

        return button;
    }

    public void setPanel(T panel)
    {
        this.view.delegate = panel;
        this.view.removeAll();
        this.view.add(panel);
    }

    protected void drawBackground(GuiContext context, int x, int y, int w, int h)
    {}

    @Override
    public void draw(GuiContext context)
    {
        this.drawBackground(context, this.area.x, this.area.y, this.area.w, this.area.h);
        super.draw(context);
    }

    public static class View<T extends GuiElement> extends GuiElement
    {
        public T delegate;

        public View(Minecraft mc)
        {
            super(mc);
        }
    }
}
