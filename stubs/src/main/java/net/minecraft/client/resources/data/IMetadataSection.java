// Stand-in for Minecraft resource metadata section
package net.minecraft.client.resources.data;

public interface IMetadataSection
{}
