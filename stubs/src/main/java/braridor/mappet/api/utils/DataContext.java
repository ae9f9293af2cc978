// Stand-in for Mappet data context (bound as `c` in scripts)
package braridor.mappet.api.utils;

import net.minecraft.entity.player.EntityPlayer;

public class DataContext
{
    private final EntityPlayer player;

    public DataContext(EntityPlayer player)
    {
        this.player = player;
    }

    public EntityPlayer getPlayer()
    {
        return this.player;
    }

    public String process(String text)
    {
        // Returns text unchanged, unlike Mappet, which fills placeholders.
        return text;
    }
}
