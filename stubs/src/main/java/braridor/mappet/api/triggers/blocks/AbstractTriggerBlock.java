// Stand-in for Mappet trigger block: runs plainly, recording what it ran in RAN
package braridor.mappet.api.triggers.blocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public abstract class AbstractTriggerBlock
{
    public static final List<String> RAN = new ArrayList<>();

    public String string = "";

    public void trigger(EntityPlayer player)
    {
        // Only records the run here; the real blocks perform their action instead.
        RAN.add(this.getClass().getSimpleName() + ": " + this.string);
    }

    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = new NBTTagCompound();

        tag.func_74778_a("String", this.string);

        return tag;
    }

    public void deserializeNBT(NBTTagCompound tag)
    {
        this.string = tag.func_74779_i("String");
    }
}
