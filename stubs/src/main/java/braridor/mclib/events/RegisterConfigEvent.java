// Stand-in for McLib config registration event
package braridor.mclib.events;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import braridor.mclib.config.ConfigBuilder;
import braridor.mclib.config.values.Value;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RegisterConfigEvent extends Event {
    public final List<Value> configs = new ArrayList<>();

    public ConfigBuilder createBuilder(String modid) {
        Value root = new Value(modid);
        root.file = new File(Minecraft.func_71410_x().field_71412_D, "config/" + modid + ".json");
        this.configs.add(root);
        return new ConfigBuilder(root);
    }
}
