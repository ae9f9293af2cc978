// Stand-in for McLib GuiBase, a screen holding a root element
package braridor.mclib.client.gui.framework;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.utils.GuiContext;
import braridor.mclib.client.gui.utils.Area;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

public class GuiBase extends GuiScreen
{
    private static GuiContext current;

    public GuiContext context = new GuiContext();
    public GuiElement root = new GuiElement(Minecraft.func_71410_x()).markContainer();
    public Area viewport = new Area();

    public GuiBase()
    {
        current = this.context;
    }

    public static GuiContext getCurrent()
    {
        return current;
    }

    @Override
    public void func_146280_a(Minecraft mc, int width, int height)
    {
        current = this.context;
        super.func_146280_a(mc, width, height);
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks)
    {
        this.root.draw(this.context);
    }

    protected void closeScreen()
    {
        Minecraft.func_71410_x().func_147108_a(null);
    }

    public void pressEscape()
    {
        this.closeScreen();
    }
}
