/*
 * Carries a dialogue ID and its history from the client to the server, where
 * ServerHandlerSummariseDialogue handles them; both travel as UTF-8 strings, ID first.
 */
package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketSummariseDialogue implements IMessage
{
    public String history;
    public String dialogueID;

    public PacketSummariseDialogue()
    {
    }

    /**
     * The constructor takes the ID first and the history second, the same order as on the wire.
     */
    public PacketSummariseDialogue(String dialogueID, String history)
    {
        this.history = history;
        this.dialogueID = dialogueID;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        // The read order must match the write order in toBytes; swapping them would give the
        // server the two strings crossed.
        this.dialogueID = ByteBufUtils.readUTF8String(buf);
        this.history = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, this.dialogueID);
        ByteBufUtils.writeUTF8String(buf, this.history);
    }
}
