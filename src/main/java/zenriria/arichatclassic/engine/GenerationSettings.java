/*
 * Holds seven generation settings and stores them as JSON preset files in the presets folder.
 * fromJson and loadFromFile start from the defaults below and overwrite only the keys present, so
 * a partial file still gives a full set of values, and a read failure ends in defaults rather than
 * an exception. profiles lists the preset files and open shows their folder.
 */
package zenriria.arichatclassic.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import zenriria.arichatclassic.ClientProxy;

import braridor.mclib.client.gui.utils.GuiUtils;

public class GenerationSettings {
    public int max_context_length = 4096;
    public int max_length = 200;
    public double temperature = 0.7;
    public double top_p = 0.9;
    public int top_k = 40;
    public double min_p = 0.05;
    public double rep_pen = 1.1;

    public static GenerationSettings fromJson(JsonObject json) {
        GenerationSettings settings = new GenerationSettings();

        // Keys are read in order, so a bad value stops the rest: with "max_length": "x",
        // max_context_length keeps its parsed value and every later field its default.
        try {
            if (json.has("max_context_length")) settings.max_context_length = json.get("max_context_length").getAsInt();
            if (json.has("max_length")) settings.max_length = json.get("max_length").getAsInt();
            if (json.has("temperature")) settings.temperature = json.get("temperature").getAsDouble();
            if (json.has("top_p")) settings.top_p = json.get("top_p").getAsDouble();
            if (json.has("top_k")) settings.top_k = json.get("top_k").getAsInt();
            if (json.has("min_p")) settings.min_p = json.get("min_p").getAsDouble();
            if (json.has("rep_pen")) settings.rep_pen = json.get("rep_pen").getAsDouble();
        } catch (Exception e) {
            System.err.println("Error parsing generation settings: " + e.getMessage());
        }

        return settings;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        json.addProperty("max_context_length", max_context_length);
        json.addProperty("max_length", max_length);
        json.addProperty("temperature", temperature);
        json.addProperty("top_p", top_p);
        json.addProperty("top_k", top_k);
        json.addProperty("min_p", min_p);
        json.addProperty("rep_pen", rep_pen);

        return json;
    }

    /**
     * Writes pretty-printed UTF-8 JSON, replacing the file; errors are printed and swallowed, so
     * callers get no sign of a failed save.
     */
    public static void saveToFile(GenerationSettings settings, File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(settings.toJson(), writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file, an unreadable file or JSON that is not an object all give a fresh default
     * set.
     */
    public static GenerationSettings loadFromFile(File file) {
        if (!file.exists()) {
            return new GenerationSettings();
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            return fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return new GenerationSettings();
        }
    }

    /**
     * Collects the regular files ending in ".json" directly in the presets folder; a missing
     * folder makes listFiles return null and yields an empty list, and the order is whatever
     * listFiles gives.
     */
    public static List<File> profiles() {
        List<File> settings = new ArrayList<>();
        File[] files = ClientProxy.presetsFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    settings.add(file);
                }
            }
        }

        return settings;
    }

    public static void open() {
        GuiUtils.openFolder(ClientProxy.presetsFolder.getAbsolutePath());
    }
}
