// Stand-in for Minecraft NBT list tag
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase
{
    final List<NBTBase> tags = new ArrayList<NBTBase>();

    byte id()
    {
        return 9;
    }

    byte type()
    {
        return this.tags.isEmpty() ? 0 : this.tags.get(0).id();
    }

    /**
     * Any tag is appended here, even of another type; Minecraft logs a warning and drops tags
     * whose type differs from the list's.
     */
    public void func_74742_a(NBTBase tag)
    {
        this.tags.add(tag);
    }

    public int func_74745_c()
    {
        return this.tags.size();
    }

    public NBTTagCompound func_150305_b(int index)
    {
        // A negative index throws here; Minecraft returns an empty compound.
        NBTBase tag = index < this.tags.size() ? this.tags.get(index) : null;
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public String func_150307_f(int index)
    {
        NBTBase tag = index < this.tags.size() ? this.tags.get(index) : null;
        return tag instanceof NBTTagString ? ((NBTTagString) tag).value : "";
    }

    void write(DataOutput out) throws IOException
    {
        out.writeByte(this.type());
        out.writeInt(this.tags.size());
        for (NBTBase tag : this.tags) tag.write(out);
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder("[");
        for (NBTBase tag : this.tags) b.append(b.length() > 1 ? "," : "").append(tag);
        return b.append(']').toString();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagList && ((NBTTagList) o).tags.equals(this.tags);
    }

    @Override
    public int hashCode()
    {
        return this.tags.hashCode();
    }
}
