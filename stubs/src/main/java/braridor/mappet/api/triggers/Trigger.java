// Stand-in for Mappet trigger (a list of blocks, each saved with its "Type" key)
package braridor.mappet.api.triggers;

import java.util.ArrayList;
import java.util.List;

import braridor.mappet.Mappet;
import braridor.mappet.api.triggers.blocks.AbstractTriggerBlock;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public class Trigger
{
    public List<AbstractTriggerBlock> blocks = new ArrayList<>();

    public boolean isEmpty()
    {
        return this.blocks.isEmpty();
    }

    public void trigger(EntityPlayer player)
    {
        for (AbstractTriggerBlock block : this.blocks)
        {
            block.trigger(player);
        }
    }

    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = new NBTTagCompound();
        NBTTagList list = new NBTTagList();

        for (AbstractTriggerBlock block : this.blocks)
        {
            NBTTagCompound blockTag = block.serializeNBT();

            blockTag.func_74778_a("Type", Mappet.triggerBlocks.getType(block.getClass()));
            list.func_74742_a(blockTag);
        }

        tag.func_74782_a("Blocks", list);

        return tag;
    }

    public void deserializeNBT(NBTTagCompound tag)
    {
        NBTTagList list = tag.func_150295_c("Blocks", 10);

        this.blocks.clear();

        for (int i = 0; i < list.func_74745_c(); i++)
        {
            NBTTagCompound blockTag = list.func_150305_b(i);
            AbstractTriggerBlock block = Mappet.triggerBlocks.create(blockTag.func_74779_i("Type"));

            block.deserializeNBT(blockTag);
            this.blocks.add(block);
        }
    }
}
