// Stand-in for McLib GuiTrackpadElement; setValue is silent, type(double) calls back
package braridor.mclib.client.gui.framework.elements.input;

import java.util.function.Consumer;

import braridor.mclib.client.gui.framework.elements.GuiElement;

import net.minecraft.client.Minecraft;

public class GuiTrackpadElement extends GuiElement
{
    public Consumer<Double> callback;
    public double value;
    public boolean integer;

    public GuiTrackpadElement(Minecraft mc, Consumer<Double> callback)
    {
        super(mc);
        this.callback = callback;
    }

    public GuiTrackpadElement integer()
    {
        this.integer = true;
        return this;
    }

    public void setValue(double value)
    {
        this.value = this.integer ? Math.round(value) : value;
    }

    public void type(double value)
    {
        this.setValue(value);
        this.callback.accept(this.value);
    }
}
