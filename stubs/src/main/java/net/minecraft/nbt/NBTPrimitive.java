// Stand-in for Minecraft numeric NBT tags (byte 1, int 3, long 4, double 6)
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class NBTPrimitive extends NBTBase
{
    final byte id;
    final Number value;

    NBTPrimitive(int id, Number value)
    {
        this.id = (byte) id;
        this.value = value;
    }

    byte id()
    {
        return this.id;
    }

    void write(DataOutput out) throws IOException
    {
        if (this.id == 1) out.writeByte(this.value.intValue());
        else if (this.id == 3) out.writeInt(this.value.intValue());
        else if (this.id == 4) out.writeLong(this.value.longValue());
        else out.writeDouble(this.value.doubleValue());
    }

    /**
     * Any id other than 1, 3 or 4 is read as a double, so short, float and array tags from
     * Minecraft data are misread.
     */
    static NBTPrimitive read(byte id, DataInput in) throws IOException
    {
        return new NBTPrimitive(id, id == 1 ? (Number) in.readByte() : id == 3 ? (Number) in.readInt() : id == 4 ? (Number) in.readLong() : (Number) in.readDouble());
    }

    @Override
    public String toString()
    {
        return this.value + (this.id == 1 ? "b" : this.id == 4 ? "L" : this.id == 6 ? "d" : "");
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTPrimitive && ((NBTPrimitive) o).id == this.id && ((NBTPrimitive) o).value.equals(this.value);
    }

    @Override
    public int hashCode()
    {
        return this.value.hashCode() * 31 + this.id;
    }
}
