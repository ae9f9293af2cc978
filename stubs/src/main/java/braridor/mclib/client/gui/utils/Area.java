// Stand-in for McLib Area, an element's rectangle
package braridor.mclib.client.gui.utils;

public class Area
{
    public int x, y, w, h;
}
