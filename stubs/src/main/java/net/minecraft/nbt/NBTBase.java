// Stand-in for Minecraft NBT tag
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public abstract class NBTBase
{
    abstract byte id();

    abstract void write(DataOutput out) throws IOException;

    static NBTBase readTag(byte id, DataInput in) throws IOException
    {
        if (id == 8) return new NBTTagString(readString(in));
        if (id == 10) return NBTTagCompound.readCompound(in);
        if (id != 9) return NBTPrimitive.read(id, in);
        NBTTagList list = new NBTTagList();
        byte type = in.readByte();
        for (int n = in.readInt(); n > 0; n--) list.func_74742_a(readTag(type, in));
        return list;
    }

    /**
     * Length is an int before UTF-8 bytes here, unlike Minecraft's writeUTF with a two-byte length
     * and modified UTF-8.
     */
    static void writeString(DataOutput out, String s) throws IOException
    {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    static String readString(DataInput in) throws IOException
    {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
