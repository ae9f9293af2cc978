// Stand-in for Minecraft player abilities
package net.minecraft.entity.player;

public class PlayerCapabilities
{
    public boolean field_75098_d;
}
