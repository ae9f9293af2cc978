// Stand-in for McLib GuiListElement; pick(int) selects and calls back
package braridor.mclib.client.gui.framework.elements.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.utils.ScrollArea;

import net.minecraft.client.Minecraft;

public abstract class GuiListElement<T> extends GuiElement
{
    public ScrollArea scroll = new ScrollArea();
    public Consumer<List<T>> callback;
    private final List<T> list = new ArrayList<>();
    private int index = -1;

    public GuiListElement(Minecraft mc, Consumer<List<T>> callback)
    {
        super(mc);
        this.callback = callback;
    }

    protected abstract String elementToString(T element);

    public void add(T element)
    {
        this.list.add(element);
    }

    public void remove(T element)
    {
        this.list.remove(element);
    }

    public void clear()
    {
        this.list.clear();
        this.index = -1;
    }

    public List<T> getList()
    {
        return this.list;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setCurrent(T element)
    {
        this.index = this.list.indexOf(element);
    }

    /**
     * Only selects here; McLib's list also scrolls to bring the element into view.
     */
    public void setCurrentScroll(T element)
    {
        this.setCurrent(element);
    }

    public boolean isDeselected()
    {
        return this.index < 0 || this.index >= this.list.size();
    }

    public T getCurrentFirst()
    {
        return this.isDeselected() ? null : this.list.get(this.index);
    }

    public void update()
    {}

    public void pick(int index)
    {
        this.setIndex(index);
        this.callback.accept(Collections.singletonList(this.getCurrentFirst()));
    }
}
