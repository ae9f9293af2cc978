// Stand-in for McLib config builder
package braridor.mclib.config;

import braridor.mclib.config.values.Value;
import braridor.mclib.config.values.ValueBoolean;
import braridor.mclib.config.values.ValueInt;
import braridor.mclib.config.values.ValueString;

public class ConfigBuilder {
    private final Value category;

    public ConfigBuilder(Value category) {
        this.category = category;
    }

    public ConfigBuilder category(String id) {
        Value category = new Value(id);
        this.register(category);
        return new ConfigBuilder(category);
    }

    public ConfigBuilder register(Value value) {
        value.parent = this.category;
        this.category.children.add(value);
        return this;
    }

    public ValueBoolean getBoolean(String id, boolean value) {
        ValueBoolean v = new ValueBoolean(id, value);
        this.register(v);
        return v;
    }

    public ValueInt getInt(String id, int value) {
        ValueInt v = new ValueInt(id, value);
        this.register(v);
        return v;
    }

    public ValueString getString(String id, String value) {
        ValueString v = new ValueString(id, value);
        this.register(v);
        return v;
    }

    public Value getCategory() {
        return this.category;
    }
}
