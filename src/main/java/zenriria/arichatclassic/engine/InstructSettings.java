/*
 * Holds instruct-format settings as public fields with defaults, converts them to and from a flat
 * Gson JsonObject whose keys match the field names, and stores them as pretty-printed UTF-8 JSON
 * files. loadFromFile reads a file and passes its top-level object to fromJson, and saveToFile
 * writes the output of toJson, so a save followed by a load returns the same values. instructs
 * lists the candidate files in ClientProxy.instructFolder, and open passes that folder's absolute
 * path to GuiUtils.openFolder. A missing or unreadable file never yields null: the loader returns
 * a default instance named after the file.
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

public class InstructSettings {
    /**
     * The sequence and suffix strings are read by InstructFormatter, which picks the prefix and
     * suffix for each message role from them; when input_sequence, output_sequence and
     * system_sequence are all empty, it falls back to a plain "name: message" format.
     */
    public String input_sequence = "";
    public String output_sequence = "";
    public String last_output_sequence = "";

    public String system_sequence = "";
    public String stop_sequence = "";
    public boolean wrap = true;
    public boolean macro = true;
    /**
     * InstructFormatter only checks for "always" and "force". "force" adds names only when the
     * speaker differs from name1, and any other value, including this default, leaves names out.
     */
    public String names_behavior = "none";
    public String activation_regex = "";
    public String system_sequence_prefix = "";
    public String system_sequence_suffix = "";
    public String first_output_sequence = "";
    public boolean skip_examples = false;
    public String output_suffix = "";
    public String input_suffix = "";
    public String system_suffix = "";
    public String user_alignment_message = "";
    /**
     * When true, narrator messages take input_sequence and input_suffix instead of the system
     * pair.
     */
    public boolean system_same_as_user = true;
    public String last_system_sequence = "";
    /**
     * Stays "Custom" only when a file is parsed and has no "name" key; a missing or failed file is
     * named after its file instead.
     */
    public String name = "Custom";

    public InstructSettings() {
    }

    public InstructSettings(String name) {
        this.name = name;
    }

    /**
     * Every key is optional, and an absent key keeps the constructor default. One try block covers
     * all keys, so a value of the wrong kind, such as a nested object where a string is expected,
     * stops parsing there. Fields read before it keep their parsed values, the rest keep defaults,
     * and the partly filled object is still returned.
     */
    public static InstructSettings fromJson(JsonObject json) {
        InstructSettings settings = new InstructSettings();

        try {
            if (json.has("input_sequence")) settings.input_sequence = json.get("input_sequence").getAsString();
            if (json.has("output_sequence")) settings.output_sequence = json.get("output_sequence").getAsString();
            if (json.has("last_output_sequence")) settings.last_output_sequence = json.get("last_output_sequence").getAsString();
            if (json.has("system_sequence")) settings.system_sequence = json.get("system_sequence").getAsString();
            if (json.has("stop_sequence")) settings.stop_sequence = json.get("stop_sequence").getAsString();
            if (json.has("wrap")) settings.wrap = json.get("wrap").getAsBoolean();
            if (json.has("macro")) settings.macro = json.get("macro").getAsBoolean();
            if (json.has("names_behavior")) settings.names_behavior = json.get("names_behavior").getAsString();
            if (json.has("activation_regex")) settings.activation_regex = json.get("activation_regex").getAsString();
            if (json.has("system_sequence_prefix")) settings.system_sequence_prefix = json.get("system_sequence_prefix").getAsString();
            if (json.has("system_sequence_suffix")) settings.system_sequence_suffix = json.get("system_sequence_suffix").getAsString();
            if (json.has("first_output_sequence")) settings.first_output_sequence = json.get("first_output_sequence").getAsString();
            if (json.has("skip_examples")) settings.skip_examples = json.get("skip_examples").getAsBoolean();
            if (json.has("output_suffix")) settings.output_suffix = json.get("output_suffix").getAsString();
            if (json.has("input_suffix")) settings.input_suffix = json.get("input_suffix").getAsString();
            if (json.has("system_suffix")) settings.system_suffix = json.get("system_suffix").getAsString();
            if (json.has("user_alignment_message")) settings.user_alignment_message = json.get("user_alignment_message").getAsString();
            if (json.has("system_same_as_user")) settings.system_same_as_user = json.get("system_same_as_user").getAsBoolean();
            if (json.has("last_system_sequence")) settings.last_system_sequence = json.get("last_system_sequence").getAsString();
            if (json.has("name")) settings.name = json.get("name").getAsString();
        } catch (Exception e) {
            System.err.println("Error parsing instruct settings: " + e.getMessage());
        }

        return settings;
    }

    /**
     * Writes every field under the key fromJson reads, which keeps the save and load round trip
     * complete.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();

        json.addProperty("input_sequence", input_sequence);
        json.addProperty("output_sequence", output_sequence);
        json.addProperty("last_output_sequence", last_output_sequence);
        json.addProperty("system_sequence", system_sequence);
        json.addProperty("stop_sequence", stop_sequence);
        json.addProperty("wrap", wrap);
        json.addProperty("macro", macro);
        json.addProperty("names_behavior", names_behavior);
        json.addProperty("activation_regex", activation_regex);
        json.addProperty("system_sequence_prefix", system_sequence_prefix);
        json.addProperty("system_sequence_suffix", system_sequence_suffix);
        json.addProperty("first_output_sequence", first_output_sequence);
        json.addProperty("skip_examples", skip_examples);
        json.addProperty("output_suffix", output_suffix);
        json.addProperty("input_suffix", input_suffix);
        json.addProperty("system_suffix", system_suffix);
        json.addProperty("user_alignment_message", user_alignment_message);
        json.addProperty("system_same_as_user", system_same_as_user);
        json.addProperty("last_system_sequence", last_system_sequence);
        json.addProperty("name", name);

        return json;
    }

    /**
     * FileOutputStream creates or truncates the target. Any failure, such as a missing parent
     * directory, is printed and swallowed, so the caller is never told that the save did not
     * happen.
     */
    public static void saveToFile(InstructSettings settings, File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            gson.toJson(settings.toJson(), writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static InstructSettings loadFromFile(File file) {
        if (!file.exists()) {
            // The fallback name is the file name with every ".json" removed, so "default.json"
            // becomes "default".
            return new InstructSettings(file.getName().replace(".json", ""));
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // A top-level array or primitive makes getAsJsonObject throw, which lands in the catch
            // below and returns the same named default.
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            return fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return new InstructSettings(file.getName().replace(".json", ""));
        }
    }

    /**
     * Returns File handles, not parsed settings, in whatever order listFiles gives. If the folder
     * is missing or not a directory, listFiles returns null and the result is an empty list.
     */
    public static List<File> instructs() {
        List<File> settings = new ArrayList<>();
        File[] files = ClientProxy.instructFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped, and the suffix match is case-sensitive, so "a.JSON"
                // is left out.
                if (file.isFile() && file.getName().endsWith(".json")) {
                    settings.add(file);
                }
            }
        }

        return settings;
    }

    public static void open() {
        GuiUtils.openFolder(ClientProxy.instructFolder.getAbsolutePath());
    }
}
