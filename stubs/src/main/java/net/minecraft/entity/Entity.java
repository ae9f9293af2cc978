// Stand-in for Minecraft entity
package net.minecraft.entity;

import net.minecraft.world.World;

public class Entity
{
    public World field_70170_p;
    private final int id;

    public Entity(World world)
    {
        this.field_70170_p = world;
        // Ids come from the list size here, not Minecraft's global counter.
        this.id = world.field_72996_f.size();
        world.field_72996_f.add(this);
    }

    public World func_130014_f_()
    {
        return this.field_70170_p;
    }

    public int func_145782_y()
    {
        return this.id;
    }
}
