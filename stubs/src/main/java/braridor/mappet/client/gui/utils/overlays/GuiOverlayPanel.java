// Stand-in for Mappet overlay panel
package braridor.mappet.client.gui.utils.overlays;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;
import net.minecraft.client.Minecraft;

public class GuiOverlayPanel extends GuiElement
{
    public GuiElement title;
    public GuiElement content;
    public GuiElement icons;

    public GuiOverlayPanel(Minecraft mc, IKey title)
    {
        super(mc);
        this.title = Elements.label(title);
        this.content = new GuiElement(mc);
        this.icons = new GuiElement(mc);
        this.add(this.content, this.icons);
    }

    public void onClose()
    {
        GuiOverlay.OPEN.remove(this);
    }
}
