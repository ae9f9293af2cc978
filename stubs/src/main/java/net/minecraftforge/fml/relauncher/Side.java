// Stand-in for Forge side enum
package net.minecraftforge.fml.relauncher;

/**
 * Unlike Forge's Side, this has no isClient or isServer helpers.
 */
public enum Side {
    CLIENT, SERVER
}
