// Stand-in for Forge post-initialization event
package net.minecraftforge.fml.common.event;

public class FMLPostInitializationEvent {
}
