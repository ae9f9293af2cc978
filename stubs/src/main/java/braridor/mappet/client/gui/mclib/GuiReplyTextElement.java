// Stand-in for Mappet multi-line text input; type(String) (SI) sets the text and calls back
package braridor.mappet.client.gui.mclib;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

public class GuiReplyTextElement<T> extends GuiDialogTextElement<T>
{
    private Consumer<String> callback;

    public GuiReplyTextElement(Minecraft mc)
    {
        super(mc);
    }

    public void callback(Consumer<String> callback)
    {
        this.callback = callback;
    }

    public void wrap()
    {}

    public void background()
    {}

    public void unfocus()
    {}

    public void type(String text)
    {
        this.setText(text);
        this.callback.accept(text);
    }
}
