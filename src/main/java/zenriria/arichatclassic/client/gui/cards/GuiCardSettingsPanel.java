/*
 * Shows one card in the card editor: a label with its file name and its texture drawn beneath.
 */
package zenriria.arichatclassic.client.gui.cards;

import zenriria.arichatclassic.client.api.ImageCard;

import braridor.mclib.client.gui.framework.elements.utils.GuiContext;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

/**
 * Shows the card's picture and its file name.
 */
public class GuiCardSettingsPanel extends GuiCardPanel<ImageCard, GuiCard>
{
    public GuiCardSettingsPanel(Minecraft mc, GuiCard editor)
    {
        super(mc, editor);
    }

    @Override
    public void fillData(ImageCard imageCard)
    {
        super.fillData(imageCard);

        // Children are cleared first so filling the panel again replaces the label rather than
        // adding a second one.
        this.removeAll();
        this.add(Elements.label(IKey.str(imageCard.filename)).background());
    }

    @Override
    public void draw(GuiContext context)
    {
        // The picture keeps the 2:3 shape of a card, below the file name
        this.mc.field_71446_o.func_110577_a(this.imageCard.morph.texture);
        // The whole texture is stretched into 100 by 150 pixels, 10 right of and 24 below the
        // panel's top-left corner; fillData must run before the first draw, since the texture
        // comes from imageCard.
        Gui.func_146110_a(this.area.x + 10, this.area.y + 24, 0, 0, 100, 150, 100, 150);

        // Drawing the children afterwards puts the file name label on top of the picture.
        super.draw(context);
    }
}
