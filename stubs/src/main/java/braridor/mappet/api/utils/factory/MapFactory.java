// Stand-in for Mappet type factory (type key -> class)
package braridor.mappet.api.utils.factory;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapFactory<T>
{
    private final Map<String, Class<? extends T>> types = new LinkedHashMap<>();

    public void register(String type, Class<? extends T> clazz, int color)
    {
        // The color is dropped in this stub; the real factory stores it per type.
        this.types.put(type, clazz);
    }

    public String getType(Class<?> clazz)
    {
        for (Map.Entry<String, Class<? extends T>> entry : this.types.entrySet())
        {
            if (entry.getValue() == clazz)
            {
                return entry.getKey();
            }
        }

        return null;
    }

    public T create(String type)
    {
        try
        {
            return this.types.get(type).newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }
}
