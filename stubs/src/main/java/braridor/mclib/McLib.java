// Stand-in for McLib mod class (its event bus)
package braridor.mclib;

import net.minecraftforge.fml.common.eventhandler.EventBus;

public class McLib {
    public static final EventBus EVENT_BUS = new EventBus();
}
