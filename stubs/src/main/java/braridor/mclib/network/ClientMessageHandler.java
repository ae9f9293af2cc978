// Stand-in for McLib client-side message handler
package braridor.mclib.network;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;

public abstract class ClientMessageHandler<T extends IMessage> {
    public abstract void run(EntityPlayerSP player, T message);
}
