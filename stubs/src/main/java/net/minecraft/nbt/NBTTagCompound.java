// Stand-in for Minecraft NBT compound tag
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class NBTTagCompound extends NBTBase
{
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Insertion order is kept here for writes and toString; Minecraft's HashMap sets no order.
     */
    final Map<String, NBTBase> tags = new LinkedHashMap<String, NBTBase>();

    byte id()
    {
        return 10;
    }

    private Number number(String key)
    {
        NBTBase tag = this.tags.get(key);
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).value : 0;
    }

    public boolean func_74764_b(String key)
    {
        return this.tags.containsKey(key);
    }

    public void func_74782_a(String key, NBTBase tag)
    {
        this.tags.put(key, tag);
    }

    public void func_74778_a(String key, String value)
    {
        this.tags.put(key, new NBTTagString(value));
    }

    public String func_74779_i(String key)
    {
        NBTBase tag = this.tags.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).value : "";
    }

    public void func_74768_a(String key, int value)
    {
        this.tags.put(key, new NBTPrimitive(3, value));
    }

    public int func_74762_e(String key)
    {
        return this.number(key).intValue();
    }

    public void func_74757_a(String key, boolean value)
    {
        this.tags.put(key, new NBTPrimitive(1, (byte) (value ? 1 : 0)));
    }

    public boolean func_74767_n(String key)
    {
        return this.number(key).byteValue() != 0;
    }

    public void func_186854_a(String key, UUID value)
    {
        this.tags.put(key + "Most", new NBTPrimitive(4, value.getMostSignificantBits()));
        this.tags.put(key + "Least", new NBTPrimitive(4, value.getLeastSignificantBits()));
    }

    public boolean func_186855_b(String key)
    {
        return this.tags.get(key + "Most") instanceof NBTPrimitive && this.tags.get(key + "Least") instanceof NBTPrimitive;
    }

    public UUID func_186857_a(String key)
    {
        return new UUID(this.number(key + "Most").longValue(), this.number(key + "Least").longValue());
    }

    public NBTTagCompound func_74775_l(String key)
    {
        NBTBase tag = this.tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public NBTTagList func_150295_c(String key, int type)
    {
        NBTBase tag = this.tags.get(key);
        return tag instanceof NBTTagList && (((NBTTagList) tag).type() == type || ((NBTTagList) tag).type() == 0) ? (NBTTagList) tag : new NBTTagList();
    }

    public void write(DataOutput out)
    {
        try
        {
            for (Map.Entry<String, NBTBase> e : this.tags.entrySet())
            {
                out.writeByte(e.getValue().id());
                writeString(out, e.getKey());
                e.getValue().write(out);
            }
            out.writeByte(0);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static NBTTagCompound read(DataInput in)
    {
        try
        {
            return readCompound(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * No depth or size limit applies here; Minecraft stops nesting past 512 levels and caps total
     * size with its size tracker.
     */
    static NBTTagCompound readCompound(DataInput in) throws IOException
    {
        NBTTagCompound compound = new NBTTagCompound();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) compound.tags.put(readString(in), readTag(id, in));
        return compound;
    }

    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : this.tags.entrySet())
        {
            String key = e.getKey();
            b.append(b.length() > 1 ? "," : "").append(PLAIN_KEY.matcher(key).matches() ? key : new NBTTagString(key).toString()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof NBTTagCompound && ((NBTTagCompound) o).tags.equals(this.tags);
    }

    @Override
    public int hashCode()
    {
        return this.tags.hashCode();
    }
}
