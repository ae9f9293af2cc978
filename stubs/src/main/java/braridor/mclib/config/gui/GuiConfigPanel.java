// Stand-in for McLib config panel
package braridor.mclib.config.gui;

public class GuiConfigPanel {
}
