/*
 * Holds a named block of system-prompt text, read from JSON files in ClientProxy.syspromptFolder
 * and stored in NBT as two string tags. sysprompts lists the candidate files, and load turns one
 * file into a Sysprompt. base copies the first entry of the shared ArichatClassic.syspromptList,
 * giving a blank prompt when that list is empty.
 */
package zenriria.arichatclassic.engine.prompt;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.INBTSerializable;

public class Sysprompt implements INBTSerializable<NBTTagCompound> {
    /**
     * Both fields start as "" rather than null, so callers such as PromptBuilder can call isEmpty
     * on them without a null check.
     */
    public String name = "";
    public String content = "";

    public Sysprompt() {
    }

    public Sysprompt(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /**
     * A copy is returned, so editing one node's prompt does not change the shared list entry.
     */
    public static Sysprompt base() {
        if (ArichatClassic.syspromptList.isEmpty()) {
            return new Sysprompt();
        }

        Sysprompt prompt = ArichatClassic.syspromptList.get(0);
        return new Sysprompt(prompt.name, prompt.content);
    }

    public static Sysprompt load(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject json = new JsonParser().parse(reader).getAsJsonObject();
            // Without a "name" field the file name is used with every ".json" removed, so
            // "terse.json" gives "terse".
            String name = json.has("name") ? json.get("name").getAsString() : file.getName().replace(".json", "");
            String content = json.has("content") ? json.get("content").getAsString() : "";
            return new Sysprompt(name, content);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse failure prints the stack trace and returns null, so callers must
            // check for null.
            return null;
        }
    }

    public static List<File> sysprompts() {
        List<File> prompts = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable, which ends up as an empty
        // list; the order of the files is whatever the file system returns.
        File[] files = ClientProxy.syspromptFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    prompts.add(file);
                }
            }
        }

        return prompts;
    }

    @Override
    public NBTTagCompound serializeNBT() {
        NBTTagCompound tag = new NBTTagCompound();
        // The keys written here are exactly those read back in deserializeNBT, so a change to one
        // must be made in both.
        tag.func_74778_a("name", name);
        tag.func_74778_a("content", content);
        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound nbt) {
        name = nbt.func_74779_i("name");
        content = nbt.func_74779_i("content");
    }
}
