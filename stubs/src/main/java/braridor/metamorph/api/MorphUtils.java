// Stand-in for Metamorph morph utilities (no morph travels as an empty tag)
package braridor.metamorph.api;

import braridor.metamorph.api.morphs.AbstractMorph;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;

public class MorphUtils
{
    /**
     * A null morph throws here, while Metamorph's copy gives null.
     */
    public static AbstractMorph copy(AbstractMorph morph)
    {
        return morph.copy();
    }

    public static void morphToBuf(ByteBuf buf, AbstractMorph morph)
    {
        ByteBufUtils.writeTag(buf, morph == null ? new NBTTagCompound() : morph.toNBT());
    }
}
