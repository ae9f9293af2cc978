/*
 * Gives Forge fixed name, id and version metadata for the core mod container, which has no mod
 * object behind it.
 */
package zenriria.arichatclassic.core;

import net.minecraftforge.fml.common.DummyModContainer;

public class ArichatClassicCoreModInfo extends DummyModContainer {

    @Override public String getName() { return "ArichatClassicCoreMod"; }
    @Override public String getModId() { return "arichatclassic_core"; }

    /**
     * Returns null because this container wraps no mod instance.
     */
    @Override public Object getMod() { return null; }
    @Override public String getVersion() { return "1.0"; }

}
