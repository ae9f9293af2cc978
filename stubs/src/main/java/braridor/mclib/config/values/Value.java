// Stand-in for McLib config value (also a category holding child values)
package braridor.mclib.config.values;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Value {
    public final String id;
    public Value parent;
    public final List<Value> children = new ArrayList<>();
    public File file;

    public Value(String id) {
        this.id = id;
    }

    /**
     * Flags nothing here; in McLib this marks the value as client-side.
     */
    public Value clientSide() {
        return this;
    }

    public void markClientSide() {
    }

    public String getCommentKey() {
        String key = "";
        Value v = this;
        for (; v.parent != null; v = v.parent) key = "." + v.id + key;
        return v.id + ".config" + key + ".comment";
    }

    public void saveLater() {
        Value root = this;
        while (root.parent != null) root = root.parent;
        try {
            root.file.getParentFile().mkdirs();
            Files.write(root.file.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(root.valueToJSON()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies nothing in this stub; McLib's values take over the other value's data.
     */
    public void copy(Value value) {
    }

    public void valueFromJSON(JsonElement element) {
        JsonObject object = element.getAsJsonObject();
        for (Value child : this.children) if (object.has(child.id)) child.valueFromJSON(object.get(child.id));
    }

    public JsonElement valueToJSON() {
        if (this.children.isEmpty()) return null;
        JsonObject object = new JsonObject();
        for (Value child : this.children) {
            JsonElement json = child.valueToJSON();
            if (json != null) object.add(child.id, json);
        }
        return object;
    }
}
