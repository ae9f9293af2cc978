// Stand-in for Forge @SideOnly annotation
package net.minecraftforge.fml.relauncher;

/**
 * Without Forge's runtime retention, reflection never sees this annotation.
 */
public @interface SideOnly {
    Side value();
}
