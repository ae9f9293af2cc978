// Stand-in for McLib GuiContext
package braridor.mclib.client.gui.framework.elements.utils;

public class GuiContext
{}
