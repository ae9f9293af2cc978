// Stand-in for McLib ScrollArea
package braridor.mclib.client.gui.utils;

public class ScrollArea extends Area
{
    public boolean opposite;
    public int scrollItemSize;
}
