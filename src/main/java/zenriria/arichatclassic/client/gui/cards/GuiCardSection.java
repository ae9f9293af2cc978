/*
 * Builds a column for one card section: a title label, then for each category that is not hidden
 * its title and a list of its cards, shown by character name. Clicking a card stores it in
 * selected and passes the whole section to the callback, so the receiver reads the choice from
 * selected.
 */
package zenriria.arichatclassic.client.gui.cards;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.client.api.CardCategory;
import zenriria.arichatclassic.client.api.CardSection;
import zenriria.arichatclassic.client.api.ImageCard;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * One section of the card list: its title, then the title and the cards of each visible category.
 * Picking a card keeps it in selected and hands this section to the callback.
 */
public class GuiCardSection extends GuiElement
{
    public Consumer<GuiCardSection> callback;
    /**
     * Holds the list element of each shown category, in the order they were added.
     */
    public List<GuiListElement<ImageCard>> categories = new ArrayList<>();
    public ImageCard selected;

    public GuiCardSection(Minecraft mc, GuiCardsList parent, CardSection section, Consumer<GuiCardSection> callback)
    {
        super(mc);

        this.callback = callback;
        // Full width of the parent list, with children stacked 5 pixels apart.
        this.flex().relative(parent).w(1F).column(5).vertical().stretch();
        this.add(Elements.label(IKey.str(section.getTitle())).background());

        for (CardCategory category : section.categories)
        {
            // Empty and hidden categories are left out
            if (category.isHidden())
            {
                continue;
            }

            GuiListElement<ImageCard> cards = new GuiListElement<ImageCard>(mc, (list) -> this.pick(list.get(0)))
            {
                @Override
                protected String elementToString(ImageCard element)
                {
                    return element.card.name;
                }
            };

            for (ImageCard card : category.getCards())
            {
                cards.add(card);
            }

            this.categories.add(cards);
            // Each category title gets an 8-pixel top margin to set it apart from the previous
            // category's list.
            this.add(Elements.label(IKey.str(category.getTitle())).marginTop(8), cards);
        }
    }

    public void pick(ImageCard card)
    {
        // selected must be set before the callback runs, since the callback reads it from this
        // section.
        this.selected = card;
        this.callback.accept(this);
    }
}
