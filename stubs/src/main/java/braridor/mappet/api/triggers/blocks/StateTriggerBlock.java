// Stand-in for Mappet state trigger block (sets state `string` to `value` on the player's character)
package braridor.mappet.api.triggers.blocks;

import braridor.mappet.capabilities.character.Character;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class StateTriggerBlock extends AbstractTriggerBlock
{
    public String value = "";

    @Override
    public void trigger(EntityPlayer player)
    {
        super.trigger(player);
        Character.get(player).getStates().values.put(this.string, this.value);
    }

    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = super.serializeNBT();

        tag.func_74778_a("Value", this.value);

        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        super.deserializeNBT(tag);
        this.value = tag.func_74779_i("Value");
    }
}
