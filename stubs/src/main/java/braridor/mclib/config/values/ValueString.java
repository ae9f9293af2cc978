// Stand-in for McLib string config value
package braridor.mclib.config.values;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ValueString extends Value {
    private String value;

    public ValueString(String id, String value) {
        super(id);
        this.value = value;
    }

    public String get() {
        return this.value;
    }

    public void set(String value) {
        this.value = value;
        this.saveLater();
    }

    public void valueFromJSON(JsonElement element) {
        this.value = element.getAsString();
    }

    public JsonElement valueToJSON() {
        return new JsonPrimitive(this.value);
    }
}
