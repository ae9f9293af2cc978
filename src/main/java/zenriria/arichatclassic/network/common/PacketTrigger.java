/*
 * Sends an NBT compound and an int from the client to the server, where ServerHandlerPacketTrigger
 * handles them. On the wire, a 4-byte int comes first, followed by the tag.
 */
package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketTrigger implements IMessage
{
    public NBTTagCompound compound;
    public int eid;

    public PacketTrigger()
    {
    }

    public PacketTrigger(NBTTagCompound compound, int eid)
    {
        this.compound = compound;
        this.eid = eid;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        // The int is read first, as it was written, so that readTag starts at the first byte of
        // the tag.
        this.eid = buf.readInt();
        this.compound = ByteBufUtils.readTag(buf);
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        buf.writeInt(this.eid);
        ByteBufUtils.writeTag(buf, this.compound);
    }
}
