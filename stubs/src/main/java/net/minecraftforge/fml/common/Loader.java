// Stand-in for Forge mod loader (runs one @Mod class through its start-up phases)
package net.minecraftforge.fml.common;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonParser;

import braridor.mappet.Mappet;
import braridor.mappet.events.RegisterDialogueNodeEvent;
import braridor.mclib.McLib;
import braridor.mclib.config.values.Value;
import braridor.mclib.events.RegisterConfigEvent;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import org.apache.logging.log4j.LogManager;

public class Loader {
    /**
     * Runs one given mod class through pre-init, config load, init, dialogue registration and
     * post-init in one call; Forge discovers and loads mods itself.
     */
    public static void load(Class<?> modClass) {
        try {
            Object mod = modClass.newInstance();
            for (Field field : modClass.getDeclaredFields()) {
                SidedProxy proxy = field.getAnnotation(SidedProxy.class);
                // Always picks clientSide here; Forge picks by the running side.
                if (proxy != null) field.set(null, Class.forName(proxy.clientSide()).newInstance());
                if (field.isAnnotationPresent(Mod.Instance.class)) field.set(null, mod);
            }
            File config = new File(Minecraft.func_71410_x().field_71412_D, "config");
            phase(mod, new FMLPreInitializationEvent(LogManager.getLogger(modClass.getAnnotation(Mod.class).modid()), config));
            RegisterConfigEvent event = new RegisterConfigEvent();
            McLib.EVENT_BUS.post(event);
            for (Value root : event.configs) {
                if (root.file.exists()) root.valueFromJSON(JsonParser.parseString(new String(Files.readAllBytes(root.file.toPath()), StandardCharsets.UTF_8)));
                root.saveLater();
            }
            phase(mod, new FMLInitializationEvent());
            Mappet.EVENT_BUS.post(new RegisterDialogueNodeEvent());
            phase(mod, new FMLPostInitializationEvent());
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void phase(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) method.invoke(mod, event);
        }
    }
}
