package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

/**
 * Carries a dialogue history as one string for the server to store. It must be non-null before
 * sending.
 */
public class PacketStoreDialogue implements IMessage
{
    public String hystory;

    public PacketStoreDialogue()
    {
    }

    public PacketStoreDialogue(String hystory)
    {
        this.hystory = hystory;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        this.hystory = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, this.hystory);
    }
}
