// Stand-in for McLib GuiButtonElement
package braridor.mclib.client.gui.framework.elements.buttons;

import java.util.function.Consumer;

import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiButtonElement extends GuiClickElement<GuiButtonElement>
{
    /**
     * Ignores the label, which McLib's button keeps and shows.
     */
    public GuiButtonElement(Minecraft mc, IKey label, Consumer<GuiButtonElement> callback)
    {
        super(mc, callback);
    }
}
