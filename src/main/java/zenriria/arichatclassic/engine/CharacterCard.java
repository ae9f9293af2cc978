/*
 * Holds one character card's text fields and moves them between three forms: the card JSON stored
 * in a PNG, an NBT compound, and another card. fromJson reads both the layout with a "data" object
 * and the flat one, keeping current values for anything missing, while toJson always writes the
 * "data" layout. toNBT and deserializeNBT use their own camelCase keys, so the two formats don't
 * share key names. Every field starts as an empty string or empty list.
 */
package zenriria.arichatclassic.engine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

public class CharacterCard {
    public String name = "";
    public String description = "";
    public String personality = "";
    public String scenario = "";
    public String firstMes = "";
    public String mesExample = "";
    public String creatorNotes = "";
    public String systemPrompt = "";
    public String postHistoryInstructions = "";
    public List<String> tags = new ArrayList<>();
    public List<String> alternateGreetings = new ArrayList<>();
    public String creator = "";
    public String characterVersion = "";
    public String spec = "";
    public String specVersion = "";

    public static CharacterCard empty() {
        return new CharacterCard();
    }

    /**
     * Loads name + ".png" from the cards folder, and the given name is kept unless the JSON has
     * its own. A file with no card chunk, or one that fails to parse, yields a card with only the
     * name set, and a parse failure is logged instead of thrown.
     */
    public static CharacterCard fromPng(String name) {
        CharacterCard card = empty();
        card.name = name;

        String json = PngMetadataHandler.readPngMetadata(new File(ClientProxy.cardsFolder, name + ".png"));
        if (json != null) {
            try {
                card.fromJson(json);
            } catch (Exception e) {
                ArichatClassic.log("Failed to read card " + name + ": " + e.getMessage());
            }
        }

        return card;
    }

    /**
     * Overlays the parsed values onto the current fields, so a key that is absent, null or not a
     * plain value leaves the field as it was; on a fresh card such fields stay empty.
     */
    public void fromJson(String json) {
        JsonObject root = new JsonParser().parse(json).getAsJsonObject();
        // V2 cards keep their fields under "data", V1 cards keep them at the top level
        JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : root;

        // spec and spec_version sit beside data at the top level, so they are read from root even
        // for V2 cards.
        spec = getString(root, "spec", spec);
        specVersion = getString(root, "spec_version", specVersion);
        name = getString(data, "name", name);
        description = getString(data, "description", description);
        personality = getString(data, "personality", personality);
        scenario = getString(data, "scenario", scenario);
        firstMes = getString(data, "first_mes", firstMes);
        mesExample = getString(data, "mes_example", mesExample);
        creatorNotes = getString(data, "creator_notes", creatorNotes);
        systemPrompt = getString(data, "system_prompt", systemPrompt);
        postHistoryInstructions = getString(data, "post_history_instructions", postHistoryInstructions);
        creator = getString(data, "creator", creator);
        characterVersion = getString(data, "character_version", characterVersion);
        tags = getList(data, "tags", tags);
        alternateGreetings = getList(data, "alternate_greetings", alternateGreetings);
    }

    private static String getString(JsonObject json, String key, String fallback) {
        JsonElement element = json.get(key);
        // A JsonNull, object or array fails isJsonPrimitive and gives the fallback, while a number
        // or boolean comes back as its text, so "first_mes": 3 reads as "3".
        return element != null && element.isJsonPrimitive() ? element.getAsString() : fallback;
    }

    /**
     * Builds a new list from the string, number and boolean items of the array, skipping nested
     * objects, arrays and nulls: for example ["a", 1, {}] gives ["a", "1"]. A missing or non-array
     * key returns the fallback list itself, not a copy.
     */
    private static List<String> getList(JsonObject json, String key, List<String> fallback) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonArray()) {
            return fallback;
        }

        List<String> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            if (item.isJsonPrimitive()) {
                list.add(item.getAsString());
            }
        }

        return list;
    }

    /**
     * Produces the V2 layout even when the card was read from a flat V1 one, since every data
     * field goes under "data".
     */
    public String toJson() {
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("description", description);
        data.addProperty("personality", personality);
        data.addProperty("scenario", scenario);
        data.addProperty("first_mes", firstMes);
        data.addProperty("mes_example", mesExample);
        data.addProperty("creator_notes", creatorNotes);
        data.addProperty("system_prompt", systemPrompt);
        data.addProperty("post_history_instructions", postHistoryInstructions);
        data.add("alternate_greetings", toArray(alternateGreetings));
        data.add("tags", toArray(tags));
        data.addProperty("creator", creator);
        data.addProperty("character_version", characterVersion);

        JsonObject root = new JsonObject();
        // An empty spec falls back to "chara_card_v2" and an empty version to "2.0", so a card
        // built in code still names its format.
        root.addProperty("spec", spec.isEmpty() ? "chara_card_v2" : spec);
        root.addProperty("spec_version", specVersion.isEmpty() ? "2.0" : specVersion);
        root.add("data", data);

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(root);
    }

    private static JsonArray toArray(List<String> list) {
        JsonArray array = new JsonArray();
        for (String item : list) {
            array.add(item);
        }

        return array;
    }

    /**
     * Uses camelCase keys, such as "firstMes" where the JSON uses "first_mes", and writes the spec
     * fields as stored, without toJson's defaults.
     */
    public NBTTagCompound toNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("name", name);
        tag.func_74778_a("description", description);
        tag.func_74778_a("personality", personality);
        tag.func_74778_a("scenario", scenario);
        tag.func_74778_a("firstMes", firstMes);
        tag.func_74778_a("mesExample", mesExample);
        tag.func_74778_a("creatorNotes", creatorNotes);
        tag.func_74778_a("systemPrompt", systemPrompt);
        tag.func_74778_a("postHistoryInstructions", postHistoryInstructions);
        tag.func_74782_a("tags", toTagList(tags));
        tag.func_74782_a("alternateGreetings", toTagList(alternateGreetings));
        tag.func_74778_a("creator", creator);
        tag.func_74778_a("characterVersion", characterVersion);
        tag.func_74778_a("spec", spec);
        tag.func_74778_a("specVersion", specVersion);
        return tag;
    }

    private static NBTTagList toTagList(List<String> list) {
        NBTTagList tagList = new NBTTagList();
        for (String item : list) {
            tagList.func_74742_a(new NBTTagString(item));
        }

        return tagList;
    }

    public void deserializeNBT(NBTTagCompound tag) {
        name = tag.func_74779_i("name");
        description = tag.func_74779_i("description");
        personality = tag.func_74779_i("personality");
        scenario = tag.func_74779_i("scenario");
        firstMes = tag.func_74779_i("firstMes");
        mesExample = tag.func_74779_i("mesExample");
        creatorNotes = tag.func_74779_i("creatorNotes");
        systemPrompt = tag.func_74779_i("systemPrompt");
        postHistoryInstructions = tag.func_74779_i("postHistoryInstructions");
        // 8 is the NBT type id of strings, matching the NBTTagString entries that toTagList
        // writes.
        tags = fromTagList(tag.func_150295_c("tags", 8));
        alternateGreetings = fromTagList(tag.func_150295_c("alternateGreetings", 8));
        creator = tag.func_74779_i("creator");
        characterVersion = tag.func_74779_i("characterVersion");
        spec = tag.func_74779_i("spec");
        specVersion = tag.func_74779_i("specVersion");
    }

    /**
     * Reads every entry by index into a new list, so the card never shares the tag's storage.
     */
    private static List<String> fromTagList(NBTTagList tagList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < tagList.func_74745_c(); i++) {
            list.add(tagList.func_150307_f(i));
        }

        return list;
    }

    /**
     * Copies field by field; the two lists go into new ArrayLists, so later edits to one card's
     * tags or greetings don't reach the other.
     */
    public void copy(CharacterCard from) {
        name = from.name;
        description = from.description;
        personality = from.personality;
        scenario = from.scenario;
        firstMes = from.firstMes;
        mesExample = from.mesExample;
        creatorNotes = from.creatorNotes;
        systemPrompt = from.systemPrompt;
        postHistoryInstructions = from.postHistoryInstructions;
        tags = new ArrayList<>(from.tags);
        alternateGreetings = new ArrayList<>(from.alternateGreetings);
        creator = from.creator;
        characterVersion = from.characterVersion;
        spec = from.spec;
        specVersion = from.specVersion;
    }
}
