/*
 * A config entry drawn as one row of two buttons for character cards. One button passes
 * ClientProxy.cardsFolder to GuiUtils.openFolder, and the other reloads cards through
 * ClientProxy.loadCards.
 */
package zenriria.arichatclassic.utils.config;

import java.util.Arrays;
import java.util.List;

import zenriria.arichatclassic.ClientProxy;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.GuiUtils;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.config.gui.GuiConfigPanel;
import braridor.mclib.config.values.ValueGUI;

import net.minecraft.client.Minecraft;

public class CardsButtons extends ValueGUI {

    public CardsButtons(String id) {
        super(id);
    }

    public List<GuiElement> getFields(Minecraft mc, GuiConfigPanel gui) {
        // cardsFolder is read when the button is clicked, so a change to it after the panel is
        // built is still honoured.
        GuiButtonElement cards = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.main.cards"), (b) -> GuiUtils.openFolder(ClientProxy.cardsFolder.getAbsolutePath()));
        // Update calls ClientProxy.loadCards on every press; the button keeps no state between
        // presses.
        GuiButtonElement update = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.main.update"), (b) -> ClientProxy.loadCards());
        GuiElement updateCards = Elements.row(mc, 5, 0, 20, cards, update);
        return Arrays.asList(updateCards);
    }
}
