// Stand-in for McLib GuiToggleElement; toggled(boolean) is silent, clickItself() toggles, then calls back
package braridor.mclib.client.gui.framework.elements.buttons;

import java.util.function.Consumer;

import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiToggleElement extends GuiClickElement<GuiToggleElement>
{
    private boolean toggled;

    /**
     * Ignores the label, which McLib's toggle shows beside its switch.
     */
    public GuiToggleElement(Minecraft mc, IKey label, boolean toggled, Consumer<GuiToggleElement> callback)
    {
        super(mc, callback);
        this.toggled = toggled;
    }

    public void toggled(boolean toggled)
    {
        this.toggled = toggled;
    }

    public boolean isToggled()
    {
        return this.toggled;
    }

    @Override
    public void clickItself()
    {
        if (this.isEnabled())
        {
            this.toggled = !this.toggled;
        }

        super.clickItself();
    }
}
