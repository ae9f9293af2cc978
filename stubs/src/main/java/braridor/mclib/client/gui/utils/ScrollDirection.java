// Stand-in for McLib ScrollDirection
package braridor.mclib.client.gui.utils;

public enum ScrollDirection
{
    VERTICAL
}
