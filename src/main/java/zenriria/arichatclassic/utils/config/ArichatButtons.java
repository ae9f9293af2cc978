/*
 * Supplies a config entry that renders as link buttons instead of an editable value. Each button
 * resolves its target with I18n from a key under arichatclassic.gui.links and passes it to
 * WebLinkUtil.openWebLink, so links can differ per language. The tutorial and wiki text buttons
 * share one row, and the TELEGRAM and KOFI icon buttons share a second.
 */
package zenriria.arichatclassic.utils.config;

import java.util.Arrays;
import java.util.List;

import zenriria.arichatclassic.utils.WebLinkUtil;
import zenriria.arichatclassic.utils.mclib.ACIcons;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.config.gui.GuiConfigPanel;
import braridor.mclib.config.values.ValueGUI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ArichatButtons extends ValueGUI {

    public ArichatButtons(String id) {
        super(id);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public List<GuiElement> getFields(Minecraft mc, GuiConfigPanel config) {
        GuiButtonElement wiki = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.main.wiki"), (b) -> WebLinkUtil.openWebLink(I18n.func_135052_a("arichatclassic.gui.links.wiki")));
        GuiButtonElement tutorial = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.main.tutorial"), (b) -> WebLinkUtil.openWebLink(I18n.func_135052_a("arichatclassic.gui.links.tutorial")));
        GuiIconElement telegram = new GuiIconElement(mc, ACIcons.TELEGRAM, (b) -> WebLinkUtil.openWebLink(I18n.func_135052_a("arichatclassic.gui.links.telegram")));
        // Tutorial is passed before wiki, so it is placed first in the row.
        GuiElement second = Elements.row(mc, 5, 0, 20, tutorial, wiki);
        GuiIconElement kofi = new GuiIconElement(mc, ACIcons.KOFI, (b) -> WebLinkUtil.openWebLink(I18n.func_135052_a("arichatclassic.gui.links.kofi")));
        // The icon row passes zeros where the text row passes 5 and 20.
        GuiElement third = Elements.row(mc, 0, 0, 0, telegram, kofi);
        // The text row is returned ahead of the icon row, which fixes their order in the config
        // panel.
        return Arrays.asList(second, third);
    }
}
