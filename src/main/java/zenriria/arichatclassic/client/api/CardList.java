/*
 * Holds the registered card sections and a lazily built map from image-card filename to card, used
 * for exact-name and partial-name lookups. Registration gives each section this list as its
 * parent, so sections and their categories can call invalidateCache when their contents change.
 * Each lookup rebuilds the map first if it was invalidated. Because CardSection.update
 * invalidates, any call to update leaves the map to be rebuilt on the next lookup.
 */
package zenriria.arichatclassic.client.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenriria.arichatclassic.ArichatClassic;

import net.minecraft.world.World;

public class CardList
{
    public List<CardSection> sections = new ArrayList<>();

    private Map<String, ImageCard> filenameToCardCache = null;
    private boolean cacheValid = false;

    public void register(CardSection section)
    {
        // The back-reference is set before the section is added, so later changes inside the
        // section can invalidate this cache.
        section.parentList = this;
        this.sections.add(section);
        this.invalidateCache();
    }

    public void update(World world)
    {
        for (CardSection section : this.sections)
        {
            section.update(world);
        }
    }

    public void clear()
    {
        this.sections.clear();
        this.invalidateCache();
    }

    /* Helper methods */

    public <T> T getSection(Class<T> clazz)
    {
        // Matches the exact runtime class, so a subclass of clazz is never returned; the first
        // registered match wins, and null means none.
        for (CardSection section : this.sections)
        {
            if (section.getClass() == clazz)
            {
                return clazz.cast(section);
            }
        }

        return null;
    }

    public ImageCard getImageCardByFilename(String filename)
    {
        // An empty name never reaches the map, because rebuildCache skips empty filenames, so a
        // new empty card is returned instead; an unknown non-empty name returns null.
        if (filename.isEmpty()) {
            return ImageCard.empty();
        }

        if (!cacheValid || filenameToCardCache == null) {
            rebuildCache();
        }

        return filenameToCardCache.get(filename);
    }

    public List<ImageCard> findImageCardsByPartialName(String partialName)
    {
        List<ImageCard> result = new ArrayList<>();

        if (!cacheValid || filenameToCardCache == null) {
            rebuildCache();
        }

        // Поиск по частичному совпадению имени файла
        for (Map.Entry<String, ImageCard> entry : filenameToCardCache.entrySet()) {
            // Case-insensitive substring match in HashMap iteration order; an empty partialName
            // matches every cached card.
            if (entry.getKey().toLowerCase().contains(partialName.toLowerCase())) {
                result.add(entry.getValue());
            }
        }

        return result;
    }

    public void rebuildCache()
    {
        filenameToCardCache = new HashMap<>();

        for (CardSection section : this.sections)
        {
            for (CardCategory category : section.categories)
            {
                for (ImageCard imageCard : category.cards)
                {
                    if (imageCard.filename != null && !imageCard.filename.isEmpty())
                    {
                        // Duplicate filenames overwrite each other, so the card from the later
                        // section, category or list position is the one kept.
                        filenameToCardCache.put(imageCard.filename, imageCard);
                    }
                }
            }
        }

        cacheValid = true;
        ArichatClassic.log("Rebuilt image card cache, found " + filenameToCardCache.size() + " cards");
    }

    public void invalidateCache()
    {
        cacheValid = false;
        filenameToCardCache = null;
    }

    public boolean hasImageCard(String filename)
    {
        if (!cacheValid || filenameToCardCache == null) {
            rebuildCache();
        }
        return filenameToCardCache.containsKey(filename);
    }

    /**
     * Получить список всех имен файлов
     */
    public List<String> getAllFilenames()
    {
        if (!cacheValid || filenameToCardCache == null) {
            rebuildCache();
        }
        return new ArrayList<>(filenameToCardCache.keySet());
    }
}
