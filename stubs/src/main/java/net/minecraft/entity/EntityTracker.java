// Stand-in for Minecraft server entity tracker
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityTracker
{
    private final World world;

    public EntityTracker(World world)
    {
        this.world = world;
    }

    /**
     * Returns every player in the world here; Minecraft returns only those tracking the entity.
     */
    public List<EntityPlayer> getTrackingPlayers(Entity entity)
    {
        List<EntityPlayer> players = new ArrayList<EntityPlayer>();
        for (Entity e : this.world.field_72996_f) if (e instanceof EntityPlayer) players.add((EntityPlayer) e);
        return players;
    }
}
