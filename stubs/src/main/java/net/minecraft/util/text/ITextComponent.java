// Stand-in for Minecraft chat text component
package net.minecraft.util.text;

public interface ITextComponent
{
    String func_150260_c();
}
