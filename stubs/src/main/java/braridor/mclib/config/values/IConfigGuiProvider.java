// Stand-in for McLib config GUI provider
package braridor.mclib.config.values;

import java.util.List;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.config.gui.GuiConfigPanel;
import net.minecraft.client.Minecraft;

public interface IConfigGuiProvider {
    List<GuiElement> getFields(Minecraft mc, GuiConfigPanel config);
}
