// Stand-in for McLib's clickable element; the start or a test clicks it with clickItself()
package braridor.mclib.client.gui.framework.elements.buttons;

import java.util.function.Consumer;

import braridor.mclib.client.gui.framework.elements.GuiElement;

import net.minecraft.client.Minecraft;

public abstract class GuiClickElement<T extends GuiClickElement<T>> extends GuiElement
{
    public Consumer<T> callback;

    public GuiClickElement(Minecraft mc, Consumer<T> callback)
    {
        super(mc);
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void clickItself()
    {
        if (this.isEnabled() && this.callback != null)
        {
            this.callback.accept((T) this);
        }
    }
}
