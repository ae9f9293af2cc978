// Stand-in for Mappet dialogue node base
package braridor.mappet.api.dialogues.nodes;

import braridor.mappet.api.dialogues.DialogueFragment;
import net.minecraft.nbt.NBTTagCompound;

public class DialogueNode
{
    public DialogueFragment message = new DialogueFragment();

    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = new NBTTagCompound();

        tag.func_74782_a("Message", this.message.serializeNBT());

        return tag;
    }

    public void deserializeNBT(NBTTagCompound tag)
    {
        this.message.deserializeNBT(tag.func_74775_l("Message"));
    }
}
