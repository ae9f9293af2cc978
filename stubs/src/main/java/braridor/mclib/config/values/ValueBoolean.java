// Stand-in for McLib boolean config value
package braridor.mclib.config.values;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class ValueBoolean extends Value {
    private boolean value;

    public ValueBoolean(String id, boolean value) {
        super(id);
        this.value = value;
    }

    public boolean get() {
        return this.value;
    }

    public void set(boolean value) {
        this.value = value;
        this.saveLater();
    }

    public void valueFromJSON(JsonElement element) {
        this.value = element.getAsBoolean();
    }

    public JsonElement valueToJSON() {
        return new JsonPrimitive(this.value);
    }
}
