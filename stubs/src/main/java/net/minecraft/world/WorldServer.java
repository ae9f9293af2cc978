// Stand-in for Minecraft server world
package net.minecraft.world;

import net.minecraft.entity.EntityTracker;

public class WorldServer extends World
{
    private final EntityTracker tracker = new EntityTracker(this);

    public WorldServer(boolean remote)
    {
        super(remote);
    }

    public EntityTracker func_73039_n()
    {
        return this.tracker;
    }
}
