// Stand-in for McLib operator check
package braridor.mclib.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;

public class OpHelper {
    /**
     * Both checks read an op field, not the server's operator list.
     */
    public static boolean isPlayerOp() {
        return Minecraft.func_71410_x().field_71439_g.op;
    }

    public static boolean isPlayerOp(EntityPlayerMP player) {
        return player.op;
    }
}
