// Stand-in for Forge initialization event
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {
}
