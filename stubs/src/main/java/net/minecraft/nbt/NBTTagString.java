// Stand-in for Minecraft NBT string tag
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase
{
    final String value;

    /**
     * A null value is kept here; Minecraft throws NullPointerException.
     */
    public NBTTagString(String value)
    {
        this.value = value;
    }

    byte id()
    {
        return 8;
    }

    void write(DataOutput out) throws IOException
    {
        writeString(out, this.value);
    }

    @Override
    public String toString()
    {
        return "\"" + this.value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagString && ((NBTTagString) o).value.equals(this.value);
    }

    @Override
    public int hashCode()
    {
        return this.value.hashCode();
    }
}
