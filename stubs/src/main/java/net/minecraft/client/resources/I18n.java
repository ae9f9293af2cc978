// Stand-in for Minecraft client translations
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class I18n
{
    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<String, String>();
    private static final Set<String> DOMAINS = new HashSet<String>();

    /**
     * Reads only en_us.lang files from the classpath here, not the selected language, and format
     * errors throw instead of giving Minecraft's "Format error" text.
     */
    public static String func_135052_a(String key, Object... args)
    {
        load("arichatclassic");
        load(key.split("\\.")[0]);
        String value = ENTRIES.get(key);
        if (value == null) return key;
        return args.length == 0 ? value : String.format(value, args);
    }

    private static synchronized void load(String domain)
    {
        if (!DOMAINS.add(domain)) return;
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + domain + "/lang/en_us.lang");
        if (in == null) return;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.startsWith("#")) ENTRIES.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
