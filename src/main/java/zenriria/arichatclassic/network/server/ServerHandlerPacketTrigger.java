/*
 * Runs, on the server, a trigger that the client sends back as NBT, but only when it matches the
 * trigger of one of the emotions in ArichatClassic.lastemo. The packet's compound is compared with
 * each emotion's serialised trigger. On a match it is deserialised into a fresh Trigger and fired
 * on the entity that the packet's eid resolves to.
 */
package zenriria.arichatclassic.network.server;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.network.common.PacketTrigger;

import braridor.mappet.api.triggers.Trigger;
import braridor.mclib.network.ServerMessageHandler;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public class ServerHandlerPacketTrigger extends ServerMessageHandler<PacketTrigger> {
    public ServerHandlerPacketTrigger() {
    }

    @Override
    public void run(EntityPlayerMP player, PacketTrigger message) {
        // Only a trigger of the last reply's emotions runs; the client names it, the server holds
        // it.
        if (ArichatClassic.lastemo.stream().noneMatch(emotion -> emotion.trigger.serializeNBT().equals(message.compound))) return;
        Trigger trigger = new Trigger();
        trigger.deserializeNBT(message.compound);
        Entity pl = player.func_130014_f_().func_73045_a(message.eid);
        // The trigger fires on the player that eid resolves to, which need not be the sender; a
        // null result or a non-player entity does nothing.
        if (pl instanceof EntityPlayer) trigger.trigger((EntityPlayer) pl);
    }
}
