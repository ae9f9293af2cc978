/*
 * A config entry with no value of its own, whose only field is a single button that starts
 * ArichatClassic.authorizeWithOpenRouter. The button is wrapped in a row built with the same
 * arguments as the other button rows.
 */
package zenriria.arichatclassic.utils.config;

import java.util.Collections;
import java.util.List;

import zenriria.arichatclassic.ArichatClassic;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.config.gui.GuiConfigPanel;
import braridor.mclib.config.values.ValueGUI;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class AuthButtons extends ValueGUI {
    
    public AuthButtons(String id) {
        super(id);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public List<GuiElement> getFields(Minecraft mc, GuiConfigPanel config) {
        // The handler ignores the button it receives and starts authorisation again on every
        // press.
        GuiButtonElement auth = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.main.open_auth"), (b) -> ArichatClassic.authorizeWithOpenRouter());
        GuiElement row = Elements.row(mc, 5, 0, 20, auth);
        return Collections.singletonList(row);
    }
}
