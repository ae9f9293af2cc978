package zenriria.arichatclassic.client.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import braridor.metamorph.api.MorphManager;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

/**
 * Cards container
 * <p>
 * This class is used to categorize the cards and hold them in one place
 */
public class CardCategory
{
    /**
     * May be null, in which case edits notify no cache.
     */
    public CardSection parent;
    public String title;
    public boolean hidden;

    public List<ImageCard> cards = new ArrayList<>();

    public CardCategory(CardSection section, String title)
    {
        this.parent = section;
        this.title = title;
    }

    @SideOnly(value = Side.CLIENT)
    public String getTitle()
    {
        // The root category gets an empty argument so its title carries no folder name.
        if(Objects.equals(this.title, "cards"))
        {
            return I18n.func_135052_a("arichatclassic.category.cards", "");
        }

        return I18n.func_135052_a("arichatclassic.category.cards", this.title);
    }

    /* Category methods */

    public List<ImageCard> getCards()
    {
        return cards;
    }

    /**
     * Should this category be visible to the player
     * <p>
     * Categories are visible if they have cards and
     * if the hidden field is false
     */
    public boolean isHidden()
    {
        // An empty category stays hidden even when the hidden flag is false.
        return this.cards.isEmpty() || this.hidden;
    }

    /**
     * Get a matching (by NBT check) card
     */
    public ImageCard getEqual(ImageCard card)
    {
        for (ImageCard child : this.cards)
        {
            // Compare the card NBTs
            if (child.toNBT().equals(card.toNBT()))
            {
                return child;
            }
        }

        return null;
    }

    /**
     * Clear the category
     */
    public void clear()
    {
        this.cards.clear();
        this.notifyParent();
    }

    /* Methods to manipulate card list */

    /**
     * Add a new card into collection
     */
    public final void add(ImageCard card)
    {
        MorphManager.INSTANCE.applySettings(card.morph);

        this.addCard(card);
        this.notifyParent();
    }

    /**
     * Simply add the card into cards
     */
    protected void addCard(ImageCard card)
    {
        this.cards.add(card);
    }

    /**
     * Check whether card is editable
     */
    public boolean isEditable(ImageCard card)
    {
        return false;
    }

    /**
     * Called when a card in this category was edited
     */
    public void edit(ImageCard card)
    {
        this.notifyParent();
    }

    /**
     * Remove a card from this category
     */
    public boolean remove(ImageCard card)
    {
        boolean result = this.cards.remove(card);

        if (result)
        {
            this.notifyParent();
        }

        return result;
    }

    /**
     * Listen to key strokes
     */
    public boolean keyTyped(EntityPlayer player, int keyCode)
    {
        return false;
    }

    /**
     * Invalidate the card cache of the parent section's list
     */
    private void notifyParent()
    {
        // Invalidate cache when categories change
        if (this.parent != null && this.parent.parentList != null)
        {
            this.parent.parentList.invalidateCache();
        }
    }
}
