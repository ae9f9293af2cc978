/*
 * Carries a reply update for a dialogue from the server to the client. The one-argument
 * constructor builds an end-of-reply packet with prevent set and empty text, and the two-argument
 * constructor builds a text update. On the wire, the fields go in this order: text, the dialogue
 * UUID as a string, then the two flags.
 */
package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketUpdateDialogueReaction implements IMessage
{
    public UUID dialogueId;
    public String reactionText;
    public boolean prevent;
    /**
     * No constructor sets reasoning to true; it only becomes true through fromBytes or direct
     * assignment. The client ignores a packet with reasoning set unless prevent is also set.
     */
    public boolean reasoning;

    public PacketUpdateDialogueReaction()
    {
    }

    public PacketUpdateDialogueReaction(UUID dialogueId)
    {
        this.dialogueId = dialogueId;
        // The text is left empty because the client does not use the text of an end-of-reply
        // packet.
        this.reactionText = "";
        this.prevent = true;
        this.reasoning = false;
    }

    public PacketUpdateDialogueReaction(UUID dialogueId, String reactionText)
    {
        this.dialogueId = dialogueId;
        this.reactionText = reactionText;
        this.prevent = false;
        this.reasoning = false;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        this.reactionText = ByteBufUtils.readUTF8String(buf);
        // The UUID travels in string form, and UUID.fromString throws IllegalArgumentException if
        // the string is malformed.
        this.dialogueId = UUID.fromString(ByteBufUtils.readUTF8String(buf));
        this.prevent = buf.readBoolean();
        this.reasoning = buf.readBoolean();
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, this.reactionText);
        // dialogueId must be set before sending, because calling toString on a null field throws a
        // NullPointerException.
        ByteBufUtils.writeUTF8String(buf, this.dialogueId.toString());
        buf.writeBoolean(this.prevent);
        buf.writeBoolean(this.reasoning);
    }
}
