// Stand-in for McLib integer config value
package braridor.mclib.config.values;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import braridor.mclib.client.gui.utils.keys.IKey;

public class ValueInt extends Value {
    private int value;

    public ValueInt(String id, int value) {
        super(id);
        this.value = value;
    }

    public int get() {
        return this.value;
    }

    public void set(int value) {
        this.value = value;
        this.saveLater();
    }

    /**
     * Ignores the labels McLib keeps for showing this value as choices.
     */
    public ValueInt modes(IKey... modes) {
        return this;
    }

    public ValueInt color() {
        return this;
    }

    public void valueFromJSON(JsonElement element) {
        this.value = element.getAsInt();
    }

    public JsonElement valueToJSON() {
        return new JsonPrimitive(this.value);
    }
}
