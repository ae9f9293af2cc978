// Stand-in for Minecraft resource metadata serializer
package net.minecraft.client.resources.data;

public class MetadataSerializer
{}
