// Stand-in for McLib GUI-only config value (holds no data)
package braridor.mclib.config.values;

public abstract class ValueGUI extends Value implements IConfigGuiProvider {
    public ValueGUI(String id) {
        super(id);
    }
}
