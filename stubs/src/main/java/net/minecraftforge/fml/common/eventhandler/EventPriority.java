// Stand-in for Forge event priority
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    /**
     * Only two of Forge's five priorities exist here.
     */
    HIGHEST, NORMAL
}
