/*
 * Sends a script's source code from the client to the server as one UTF-8 string, where
 * ServerHandlerScriptFile handles it.
 */
package zenriria.arichatclassic.network.common;

import io.netty.buffer.ByteBuf;

import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public class PacketScriptFile implements IMessage
{
    /**
     * This field stays null after the no-argument constructor until fromBytes sets it.
     */
    public String code;

    public PacketScriptFile()
    {
    }

    public PacketScriptFile(String code)
    {
        this.code = code;
    }

    @Override
    public void fromBytes(ByteBuf buf)
    {
        this.code = ByteBufUtils.readUTF8String(buf);
    }

    @Override
    public void toBytes(ByteBuf buf)
    {
        ByteBufUtils.writeUTF8String(buf, code);
    }
}
