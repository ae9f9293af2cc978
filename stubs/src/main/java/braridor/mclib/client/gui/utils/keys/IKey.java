// Stand-in for McLib IKey, a text that is a lang key or a plain string
package braridor.mclib.client.gui.utils.keys;

import net.minecraft.client.resources.I18n;

public interface IKey
{
    IKey EMPTY = str("");

    static IKey lang(String key)
    {
        return () -> I18n.func_135052_a(key);
    }

    static IKey str(String text)
    {
        return () -> text;
    }

    String get();
}
