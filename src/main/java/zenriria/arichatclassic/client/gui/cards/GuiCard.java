/*
 * Tabbed editor for one image card, with a settings panel (the default) and an info panel, plus a
 * close button that asks the owning cards list to exit. startEdit stores the card, has each
 * registered panel fill its fields from it, then opens the default panel. setPanel calls
 * finishEditing on the panel being left, so it can write its edits to the card, and then
 * startEditing on the new one. finishEdit does only the write-back step for whichever panel is
 * showing.
 */
package zenriria.arichatclassic.client.gui.cards;

import zenriria.arichatclassic.client.api.ImageCard;
import zenriria.arichatclassic.utils.mclib.ACIcons;

import braridor.mclib.client.gui.framework.elements.GuiPanelBase;
import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.utils.GuiContext;
import braridor.mclib.client.gui.utils.Icon;
import braridor.mclib.client.gui.utils.Icons;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.metamorph.util.MMIcons;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class GuiCard<T extends ImageCard> extends GuiPanelBase<GuiCardPanel>
{
    public GuiCardsList cardsList;
    public GuiIconElement finish;

    public GuiCardSettingsPanel settings;
    public GuiCardInfoPanel guiCardInfoPanel;

    protected GuiCardPanel defaultPanel;
    public T card;

    public GuiCard(Minecraft mc, T card)
    {
        super(mc);

        this.card = card;

        // cardsList stays null until setCardsList is called, so clicking this button before then
        // throws a NullPointerException.
        this.finish = new GuiIconElement(mc, Icons.CLOSE, (b) -> this.cardsList.exit());
        // A 20 by 20 button at the panel's left edge; y(1F, -20) puts its top 20 pixels above the
        // bottom, so it sits in the bottom corner.
        this.finish.flex().relative(this).set(0, 0, 20, 20).y(1F, -20);

        // settings is both a tab and defaultPanel, the panel that startEdit opens.
        this.defaultPanel = this.settings = new GuiCardSettingsPanel(mc, this);
        this.guiCardInfoPanel=new GuiCardInfoPanel(mc,this);
        this.registerPanel(this.settings, IKey.lang("arichatclassic.gui.cards.settings"), MMIcons.PROPERTIES);
        this.registerPanel(this.guiCardInfoPanel,IKey.lang("arichatclassic.gui.cards.info"), ACIcons.GUI_CARDS_SETTINGS);
        this.add(this.finish);
    }

    public void setCardsList(GuiCardsList cardsList)
    {
        this.cardsList = cardsList;
    }

    @Override
    public void setPanel(GuiCardPanel panel)
    {
        if (this.view.delegate != null)
        {
            this.view.delegate.finishEditing();
        }

        super.setPanel(panel);

        panel.startEditing();
    }

    public boolean canEdit(ImageCard card)
    {
        // Any non-null card is accepted; its type is not checked.
        return card != null;
    }

    public void startEdit(T card)
    {
        this.card = card;

        for (GuiCardPanel panel : this.panels)
        {
            panel.fillData(card);
        }

        this.setPanel(this.defaultPanel);
    }

    public void finishEdit()
    {
        if (this.view.delegate != null)
        {
            this.view.delegate.finishEditing();
        }
    }

    @Override
    public GuiIconElement registerPanel(GuiCardPanel panel, IKey tooltip, Icon icon)
    {
        return super.registerPanel(panel, tooltip, icon);
    }

    @Override
    protected void drawBackground(GuiContext context, int x, int y, int w, int h)
    {
        // Fills the panel with mostly opaque black (alpha 0xee).
        Gui.func_73734_a(x, y, x + w, y + h, 0xee000000);
    }
}
