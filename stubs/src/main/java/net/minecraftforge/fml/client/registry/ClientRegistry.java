// Stand-in for Forge client registry (key bindings)
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.InputEvent;

public class ClientRegistry {
    private static final List<KeyBinding> KEYS = new ArrayList<>();

    public static void registerKeyBinding(KeyBinding key) {
        KEYS.add(key);
    }

    /**
     * Simulated press by description; Forge's ClientRegistry has no such method.
     */
    public static void press(String description) {
        for (KeyBinding key : KEYS) if (key.description.equals(description)) key.press();
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent());
    }
}
