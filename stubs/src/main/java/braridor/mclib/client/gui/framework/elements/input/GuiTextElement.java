// Stand-in for McLib GuiTextElement; setText is silent, type(String) calls back
package braridor.mclib.client.gui.framework.elements.input;

import java.util.function.Consumer;

import braridor.mclib.client.gui.framework.elements.GuiElement;

import net.minecraft.client.Minecraft;

public class GuiTextElement extends GuiElement
{
    public TextField field;
    public Consumer<String> callback;

    public GuiTextElement(Minecraft mc, int maxLength, Consumer<String> callback)
    {
        super(mc);
        this.field = new TextField(maxLength);
        this.callback = callback;
    }

    public GuiTextElement(Minecraft mc, Consumer<String> callback)
    {
        this(mc, Integer.MAX_VALUE, callback);
    }

    public void setText(String text)
    {
        this.field.text = text.length() > this.field.maxLength ? text.substring(0, this.field.maxLength) : text;
    }

    public void type(String text)
    {
        this.setText(text);
        this.callback.accept(this.field.text);
    }

    public static class TextField
    {
        public String text = "";
        public int maxLength;

        public TextField(int maxLength)
        {
            this.maxLength = maxLength;
        }

        public String func_146179_b()
        {
            return this.text;
        }
    }
}
