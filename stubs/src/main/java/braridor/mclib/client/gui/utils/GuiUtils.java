// Stand-in for McLib GuiUtils: logs what it would open
package braridor.mclib.client.gui.utils;

public class GuiUtils
{
    public static void openFolder(String path)
    {
        System.out.println("[McLib] open folder " + path);
    }
}
