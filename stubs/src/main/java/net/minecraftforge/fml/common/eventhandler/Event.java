// Stand-in for Forge event base class
package net.minecraftforge.fml.common.eventhandler;

/**
 * There is no cancel or result state here, unlike Forge.
 */
public class Event {
}
