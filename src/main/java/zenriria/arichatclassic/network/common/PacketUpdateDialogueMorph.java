package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import braridor.mclib.utils.NBTUtils;
import braridor.metamorph.api.MorphManager;
import braridor.metamorph.api.MorphUtils;
import braridor.metamorph.api.morphs.AbstractMorph;

import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/**
 * Carries a morph from the server to the client, where ClientHandlerUpdateDialogueMorph shows it
 * on the open interaction screen. The morph is written with MorphUtils and rebuilt through
 * MorphManager from the NBT tag read back.
 */
public class PacketUpdateDialogueMorph implements IMessage
{
    public AbstractMorph morph;

    public PacketUpdateDialogueMorph()
    {
    }

    public PacketUpdateDialogueMorph(AbstractMorph morph)
    {
        this.morph = morph;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        // NBTUtils.readInfiniteTag must read exactly what MorphUtils.morphToBuf writes in toBytes,
        // so the two must be changed together.
        this.morph = MorphManager.INSTANCE.morphFromNBT(NBTUtils.readInfiniteTag(buf));
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        MorphUtils.morphToBuf(buf, this.morph);
    }
}
