// Stand-in for McLib GuiElement: holds children, layout and state, draws nothing
package braridor.mclib.client.gui.framework.elements;

import java.util.ArrayList;
import java.util.List;

import braridor.mclib.client.gui.framework.elements.utils.Flex;
import braridor.mclib.client.gui.framework.elements.utils.GuiContext;
import braridor.mclib.client.gui.utils.Area;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.utils.Direction;

import net.minecraft.client.Minecraft;

public class GuiElement implements IGuiElement
{
    public Minecraft mc;
    public Area area = new Area();
    private final List<IGuiElement> children = new ArrayList<>();
    private final Flex flex = new Flex();
    private GuiElement parent;
    private boolean visible = true, enabled = true, container;

    public GuiElement(Minecraft mc)
    {
        this.mc = mc;
    }

    public void add(IGuiElement... elements)
    {
        for (IGuiElement element : elements)
        {
            this.children.add(element);

            if (element instanceof GuiElement)
            {
                ((GuiElement) element).parent = this;
            }
        }
    }

    public void remove(IGuiElement element)
    {
        this.children.remove(element);
    }

    public void removeAll()
    {
        this.children.clear();
    }

    public List<IGuiElement> getChildren()
    {
        return this.children;
    }

    public GuiElement getParent()
    {
        return this.parent;
    }

    public GuiElement getParentContainer()
    {
        GuiElement element = this.parent;

        while (element != null && !element.container)
        {
            element = element.parent;
        }

        return element;
    }

    public GuiElement markContainer()
    {
        this.container = true;
        return this;
    }

    public Flex flex()
    {
        return this.flex;
    }

    /**
     * Tooltips and margins are ignored here, unlike the real element, which stores them for hover
     * display and layout.
     */
    public GuiElement tooltip(IKey tooltip)
    {
        return this;
    }

    public GuiElement tooltip(IKey tooltip, Direction direction)
    {
        return this;
    }

    public GuiElement marginTop(int margin)
    {
        return this;
    }

    public GuiElement marginBottom(int margin)
    {
        return this;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public boolean isVisible()
    {
        return this.visible;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Empty here; the real resize lays out the element and its children from their flex rules.
     */
    public void resize()
    {}

    @Override
    public void draw(GuiContext context)
    {
        for (IGuiElement element : this.children)
        {
            if (element.isVisible())
            {
                element.draw(context);
            }
        }
    }
}
