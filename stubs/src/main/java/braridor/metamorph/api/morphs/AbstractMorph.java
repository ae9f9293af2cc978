// Stand-in for Metamorph morph (a name saved as "Name")
package braridor.metamorph.api.morphs;

import net.minecraft.nbt.NBTTagCompound;

public class AbstractMorph
{
    public String name = "";

    public NBTTagCompound toNBT()
    {
        NBTTagCompound tag = new NBTTagCompound();

        this.toNBT(tag);

        return tag;
    }

    public void toNBT(NBTTagCompound tag)
    {
        tag.func_74778_a("Name", this.name);
    }

    public void fromNBT(NBTTagCompound tag)
    {
        this.name = tag.func_74779_i("Name");
    }

    public AbstractMorph copy()
    {
        AbstractMorph morph = new AbstractMorph();

        morph.name = this.name;

        return morph;
    }
}
