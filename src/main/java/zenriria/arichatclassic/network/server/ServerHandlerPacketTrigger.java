package zenriria.arichatclassic.network.server;

import zenriria.arichatclassic.network.common.PacketTrigger;

import braridor.mappet.api.triggers.Trigger;
import braridor.mclib.network.ServerMessageHandler;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public class ServerHandlerPacketTrigger extends ServerMessageHandler<PacketTrigger> {
    public ServerHandlerPacketTrigger() {
    }

    @Override
    public void run(EntityPlayerMP player, PacketTrigger message) {
        Trigger trigger = new Trigger();
        trigger.deserializeNBT(message.compound);
        EntityPlayer pl = (EntityPlayer) player.func_130014_f_().func_73045_a(message.eid);
        trigger.trigger(pl);
    }
}
