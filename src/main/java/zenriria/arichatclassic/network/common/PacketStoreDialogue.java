/*
 * Sends a dialogue history string from the client to the server, where ServerHandlerStoreDialogue
 * handles it; the history travels as one UTF-8 string.
 */
package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketStoreDialogue implements IMessage
{
    public String history;

    /**
     * The network layer builds an empty instance with this constructor before fromBytes fills
     * history.
     */
    public PacketStoreDialogue()
    {
    }

    public PacketStoreDialogue(String history)
    {
        this.history = history;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        this.history = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, this.history);
    }
}
