// Stand-in for Metamorph nested morph edit button; a test fires `callback` (editing flag)
package braridor.metamorph.client.gui.creative;

import java.util.function.Consumer;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.metamorph.api.morphs.AbstractMorph;
import net.minecraft.client.Minecraft;

public class GuiNestedEdit extends GuiElement
{
    public Consumer<Boolean> callback;

    public GuiNestedEdit(Minecraft mc, Consumer<Boolean> callback)
    {
        super(mc);
        this.callback = callback;
    }

    public void setMorph(AbstractMorph morph)
    {}
}
