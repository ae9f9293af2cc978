// Stand-in for Forge ByteBuf helpers
package net.minecraftforge.fml.common.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.NBTTagCompound;

public class ByteBufUtils {
    /**
     * Length goes as a four-byte int here; Forge writes a VarInt.
     */
    public static void writeUTF8String(ByteBuf buf, String string) {
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUTF8String(ByteBuf buf) {
        byte[] bytes = new byte[buf.readInt()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * No root tag header is written here, unlike Forge's PacketBuffer encoding.
     */
    public static void writeTag(ByteBuf buf, NBTTagCompound tag) {
        try {
            tag.write(new ByteBufOutputStream(buf));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static NBTTagCompound readTag(ByteBuf buf) {
        try {
            return NBTTagCompound.read(new ByteBufInputStream(buf));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
