// Stand-in for Mappet trigger editor (keeps the trigger it edits)
package braridor.mappet.client.gui.triggers;

import braridor.mappet.api.triggers.Trigger;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import net.minecraft.client.Minecraft;

public class GuiTriggerElement extends GuiElement
{
    public Trigger trigger;

    public GuiTriggerElement(Minecraft mc)
    {
        super(mc);
    }

    public void set(Trigger trigger)
    {
        this.trigger = trigger;
    }
}
