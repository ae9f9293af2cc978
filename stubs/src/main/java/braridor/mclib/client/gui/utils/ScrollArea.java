// Stand-in for McLib ScrollArea
package braridor.mclib.client.gui.utils;

public class ScrollArea
{
    public boolean opposite;
    public int scrollItemSize;
}
