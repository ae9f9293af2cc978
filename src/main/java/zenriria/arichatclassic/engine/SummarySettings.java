/*
 * Stores a named summary prompt, using the same pattern as InstructSettings: public fields with
 * defaults, a two-key JSON mapping, pretty-printed UTF-8 file storage, and a default instance
 * named after the file whenever it is missing or cannot be parsed. fileList collects the regular
 * ".json" files in ClientProxy.summaryFolder, and open hands that folder's path to
 * GuiUtils.openFolder.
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

public class SummarySettings {
    /**
     * The instruction text used when asking for a conversation summary. It is replaced only when a
     * loaded file has a "sumprompt" key.
     */
    public String sumprompt = "Summarize the following conversation in a concise manner";
    public String name = "Custom";

    public SummarySettings() {
    }

    public SummarySettings(String name) {
        this.name = name;
    }

    /**
     * Absent keys keep their defaults. If "sumprompt" fails to parse, "name" is never read, yet
     * the object is still returned.
     */
    public static SummarySettings fromJson(JsonObject json) {
        SummarySettings settings = new SummarySettings();

        try {
            if (json.has("sumprompt")) settings.sumprompt = json.get("sumprompt").getAsString();
            if (json.has("name")) settings.name = json.get("name").getAsString();
        } catch (Exception e) {
            System.err.println("Error parsing instruct settings: " + e.getMessage());
        }

        return settings;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        json.addProperty("sumprompt", sumprompt);
        json.addProperty("name", name);

        return json;
    }

    public static void saveToFile(SummarySettings settings, File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(settings.toJson(), writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both a missing file and a parse failure give a default prompt with a name such as "chat" for
     * "chat.json".
     */
    public static SummarySettings loadFromFile(File file) {
        if (!file.exists()) {
            return new SummarySettings(file.getName().replace(".json", ""));
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            return fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return new SummarySettings(file.getName().replace(".json", ""));
        }
    }

    /**
     * Yields an empty list when summaryFolder cannot be listed. Only regular files whose names end
     * in a lower-case ".json" are included.
     */
    public static List<File> fileList() {
        List<File> settings = new ArrayList<>();
        File[] files = ClientProxy.summaryFolder.listFiles();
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
        GuiUtils.openFolder(ClientProxy.summaryFolder.getAbsolutePath());
    }
}
