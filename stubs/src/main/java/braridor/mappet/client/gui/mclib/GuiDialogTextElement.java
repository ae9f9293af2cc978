// Stand-in for Mappet dialogue text element (holds its text)
package braridor.mappet.client.gui.mclib;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import net.minecraft.client.Minecraft;

public class GuiDialogTextElement<T> extends GuiElement
{
    private String text = "";

    public GuiDialogTextElement(Minecraft mc)
    {
        super(mc);
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
