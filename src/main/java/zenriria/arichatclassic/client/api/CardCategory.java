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

    public List<ImageCard> morphs = new ArrayList<>();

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

    public List<ImageCard> getMorphs()
    {
        return morphs;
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
        return this.morphs.isEmpty() || this.hidden;
    }

    /**
     * Get a matching (by NBT check) morph
     */
    public ImageCard getEqual(ImageCard morph)
    {
        for (ImageCard child : this.morphs)
        {
            // Compare the morph NBTs
            if (child.toNBT().equals(morph.toNBT()))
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
        this.morphs.clear();
        this.notifyParent();
    }

    /* Methods to manipulate morph list */

    /**
     * Add a new morph into collection
     */
    public final void add(ImageCard morph)
    {
        MorphManager.INSTANCE.applySettings(morph.morph);

        this.addMorph(morph);
        this.notifyParent();
    }

    /**
     * Simply add the morph into morphs
     */
    protected void addMorph(ImageCard morph)
    {
        this.morphs.add(morph);
    }

    /**
     * Check whether morph is editable
     */
    public boolean isEditable(ImageCard morph)
    {
        return false;
    }

    /**
     * Called when a morph in this category was edited
     */
    public void edit(ImageCard morph)
    {
        this.notifyParent();
    }

    /**
     * Remove a morph from this category
     */
    public boolean remove(ImageCard morph)
    {
        boolean result = this.morphs.remove(morph);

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
