// Stand-in for McLib GuiIconElement
package braridor.mclib.client.gui.framework.elements.buttons;

import java.util.function.Consumer;

import braridor.mclib.client.gui.utils.Icon;

import net.minecraft.client.Minecraft;

public class GuiIconElement extends GuiClickElement<GuiIconElement>
{
    /**
     * Ignores the icon, which McLib's element draws.
     */
    public GuiIconElement(Minecraft mc, Icon icon, Consumer<GuiIconElement> callback)
    {
        super(mc, callback);
    }
}
