/*
 * Builds a section's categories by scanning ClientProxy.cardsFolder recursively when the section
 * is constructed. Each folder becomes a category named after it, with the top folder becoming the
 * category "cards", and each .png file becomes an ImageCard in its folder's category. The
 * categories form one flat list sorted by title, whatever their nesting depth. add, remove, update
 * and reset all make the parent CardList drop its filename cache, but direct edits to the public
 * categories list do not.
 */
package zenriria.arichatclassic.client.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.client.gui.cards.GuiCardSection;
import zenriria.arichatclassic.client.gui.cards.GuiCardsList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class CardSection
{
    public String title;

    public List<CardCategory> categories = new ArrayList<>();

    public boolean hidden;

    CardList parentList;

    public CardSection(String title)
    {
        this.title = title;

        // In this constructor parentList is still null during the scan, so the adds it performs
        // invalidate nothing; CardList.register links the list afterwards.
        CardCategory extra = new CardCategory(this, "cards");
        processDirectory(ClientProxy.cardsFolder, extra, "");
        // Titles compare as plain Strings, so upper-case names sort first; for example, "Zed"
        // comes before "cards".
        categories.sort(Comparator.comparing(o -> o.title));
    }

    public CardSection(String title, CardList parentList)
    {
        this.title = title;
        // Linking first means each card added during the scan invalidates that list's cache, but
        // it does not add this section to the list's sections.
        this.parentList = parentList;

        CardCategory extra = new CardCategory(this, "cards");
        processDirectory(ClientProxy.cardsFolder, extra, "");
        categories.sort(Comparator.comparing(o -> o.title));
    }

    private void processDirectory(File directory, CardCategory parentCategory, String currentPath)
    {
        File[] files = directory.listFiles();
        // listFiles gives null when the path is not a directory or an I/O error occurs. Returning
        // here also skips adding parentCategory, so a missing cards folder leaves the section with
        // no categories.
        if (files == null) return;

        for (File file : files)
        {
            if (file.isDirectory())
            {
                // Создаем новую категорию для подпапки
                CardCategory subCategory = new CardCategory(this, file.getName());
                // The path keeps the whole folder chain, so for cards/a/b/x.png the card name is
                // a/b/x.png while its category is titled just b.
                processDirectory(file, subCategory, currentPath + file.getName() + "/");
            }
            else if (file.getName().toLowerCase().endsWith(".png"))
            {
                // Это PNG файл, создаем ImageCard
                ImageCard card = ImageCard.importCard(currentPath + file.getName());
                if (card != null)
                {
                    parentCategory.add(card);
                }
            }
        }

        // Добавляем категорию этой папки
        categories.add(parentCategory);
    }

    /* Section methods */

    @SideOnly(Side.CLIENT)
    public String getTitle()
    {
        return I18n.func_135052_a("arichatclassic.section." + title);
    }

    /**
     * Add a given category into this section
     */
    public void add(CardCategory category)
    {
        this.categories.add(category);
        this.notifyCacheInvalidation();
    }

    /**
     * Remove a given category from this section
     */
    public void remove(CardCategory category)
    {
        this.categories.remove(category);
        this.notifyCacheInvalidation();
    }

    /**
     * Invalidate the parent list's card cache
     * <p>
     * This method is triggered by {@link CardList#update(World)}.
     */
    public void update(World world)
    {
        this.notifyCacheInvalidation();
    }

    /**
     * Reset section state
     */
    public void reset()
    {
        this.categories.clear();
        this.notifyCacheInvalidation();
    }

    @SideOnly(Side.CLIENT)
    public GuiCardSection getGUI(Minecraft mc, GuiCardsList parent, Consumer<GuiCardSection> callback)
    {
        return new GuiCardSection(mc, parent, this, callback);
    }

    /* Utility methods */

    /**
     * Уведомить родительский список об изменениях
     */
    private void notifyCacheInvalidation()
    {
        if (parentList != null)
        {
            parentList.invalidateCache();
        }
    }

    public void setParentList(CardList parentList)
    {
        this.parentList = parentList;
    }
}
