// Stand-in for Minecraft world
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;

public class World
{
    public boolean field_72995_K;
    public long worldTime;
    public List<Entity> field_72996_f = new ArrayList<Entity>();

    public World(boolean remote)
    {
        this.field_72995_K = remote;
    }

    public long func_72820_D()
    {
        return this.worldTime;
    }

    public Entity func_73045_a(int id)
    {
        for (Entity e : this.field_72996_f) if (e.func_145782_y() == id) return e;
        return null;
    }
}
