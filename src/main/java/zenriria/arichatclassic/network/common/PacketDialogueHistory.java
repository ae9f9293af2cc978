/*
 * Carries one dialogue history string from the server to the client, where ClientHandlerHistory
 * restores it into the open interaction screen.
 */
package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketDialogueHistory implements IMessage
{
    /**
     * This field starts as an empty string, not null, when the packet is built with the
     * no-argument constructor.
     */
    public String history = "";

    /**
     * The network layer needs a no-argument constructor to create the packet before fromBytes
     * fills it.
     */
    public PacketDialogueHistory()
    {
    }

    public PacketDialogueHistory(String history)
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
