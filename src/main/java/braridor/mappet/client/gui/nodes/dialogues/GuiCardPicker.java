/*
 * Lets the user choose a card file name by typing it or by clicking one of the partial matches
 * listed below the field. Both routes go through pick, which refreshes the list and the found or
 * missing labels via fill and then passes the name to the callback; fill alone is for loading a
 * name without writing it back.
 */
package braridor.mappet.client.gui.nodes.dialogues;

import java.util.function.Consumer;

import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.client.api.ImageCard;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * Card file name field with the card files matching it below and a label telling whether the
 * name is a known card.
 */
public class GuiCardPicker extends GuiElement
{
    public GuiTextElement name;
    public GuiListElement<ImageCard> found;
    public GuiElement known;
    public GuiElement unknown;
    private final Consumer<String> callback;

    public GuiCardPicker(Minecraft mc, Consumer<String> callback)
    {
        super(mc);

        this.callback = callback;
        // Every keystroke calls pick, so the callback receives each partial name as it is typed.
        this.name = new GuiTextElement(mc, 1000, this::pick);
        // Clicking an entry picks the first selected card's file name, which also narrows the list
        // to names matching it.
        this.found = new GuiListElement<ImageCard>(mc, (list) -> this.pick(list.get(0).filename))
        {
            @Override
            protected String elementToString(ImageCard element)
            {
                return element.filename;
            }
        };
        this.known = Elements.label(IKey.lang("arichatclassic.gui.nodes.card_found"));
        this.unknown = Elements.label(IKey.lang("arichatclassic.gui.nodes.card_missing"));
        this.found.flex().h(80);
        this.flex().column(5).vertical().stretch();
        this.add(Elements.label(IKey.lang("arichatclassic.gui.nodes.card")), this.name, this.known, this.unknown, this.found);
    }

    /**
     * Shows the name without calling back: the search results and the known label follow it.
     */
    public void fill(String card)
    {
        // Exactly one of the two labels is visible after each fill.
        boolean has = ClientProxy.cardList.hasImageCard(card);

        this.name.setText(card);
        this.found.clear();
        ClientProxy.cardList.findImageCardsByPartialName(card).forEach(this.found::add);
        this.known.setVisible(has);
        this.unknown.setVisible(!has);
    }

    private void pick(String card)
    {
        this.fill(card);
        this.callback.accept(card);
    }
}
