/*
 * Base panel that pairs a side list with a detail view of the picked item, which subclasses supply
 * through createList and fillData.
 */
package zenriria.arichatclassic.client.gui.config;

import braridor.mappet.client.gui.utils.overlays.GuiOverlayPanel;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public abstract class GuiProfileOverlayPanel<T> extends GuiOverlayPanel {
    public GuiListElement<T> list;

    protected T item;

    public GuiProfileOverlayPanel(Minecraft mc, IKey title) {
        super(mc, title);
        // Runs from the super constructor, so a subclass's createList must not rely on that
        // subclass's own fields.
        this.list = createList(mc);
        this.list.flex().relative(this.content).w(120).h(1F);
        this.content.add(this.list);
    }

    protected abstract GuiListElement<T> createList(Minecraft mc);

    /**
     * The item is recorded even when null, but only a non-null item is shown and, when select is
     * true, scrolled to.
     */
    protected void pickItem(T item, boolean select) {
        this.item = item;
        if (item != null) {
            fillData(item);
            if (select) {
                this.list.setCurrentScroll(item);
            }
            this.resize();
        }
    }

    protected abstract void fillData(T item);
}
