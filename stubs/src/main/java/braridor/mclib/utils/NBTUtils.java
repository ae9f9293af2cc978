// Stand-in for McLib NBT helpers
package braridor.mclib.utils;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.network.ByteBufUtils;

public class NBTUtils {
    /**
     * Uses Forge's size-limited reader, unlike McLib's unlimited one.
     */
    public static NBTTagCompound readInfiniteTag(ByteBuf buf) {
        return ByteBufUtils.readTag(buf);
    }
}
