// Stand-in for McLib GuiDraw (no renderer: draws nothing)
package braridor.mclib.client.gui.framework.elements.utils;

public class GuiDraw
{
    public static void drawCustomBackground(int x, int y, int width, int height)
    {}
}
