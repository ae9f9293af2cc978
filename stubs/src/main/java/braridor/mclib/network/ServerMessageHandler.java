// Stand-in for McLib server-side message handler
package braridor.mclib.network;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public abstract class ServerMessageHandler<T extends IMessage> {
    public abstract void run(EntityPlayerMP player, T message);
}
