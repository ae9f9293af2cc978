/*
 * Registers the mod's seven packet types with their handlers on the "arichatclassic" channel and
 * wraps that channel's send calls. Packets bound with Side.CLIENT are handled on clients, and
 * those bound with Side.SERVER on the server. Call register() during setup so each packet class is
 * bound to its handler before messages of that class are sent or received. sendToTracked sends a
 * message to every player tracking an entity by calling sendTo once per player.
 */
package zenriria.arichatclassic.network;

import zenriria.arichatclassic.network.client.ClientHandlerHistory;
import zenriria.arichatclassic.network.client.ClientHandlerUpdateDialogueMorph;
import zenriria.arichatclassic.network.client.ClientHandlerUpdateDialogueReaction;
import zenriria.arichatclassic.network.common.PacketDialogueHistory;
import zenriria.arichatclassic.network.common.PacketScriptFile;
import zenriria.arichatclassic.network.common.PacketStoreDialogue;
import zenriria.arichatclassic.network.common.PacketSummariseDialogue;
import zenriria.arichatclassic.network.common.PacketTrigger;
import zenriria.arichatclassic.network.common.PacketUpdateDialogueMorph;
import zenriria.arichatclassic.network.common.PacketUpdateDialogueReaction;
import zenriria.arichatclassic.network.server.ServerHandlerPacketTrigger;
import zenriria.arichatclassic.network.server.ServerHandlerScriptFile;
import zenriria.arichatclassic.network.server.ServerHandlerStoreDialogue;
import zenriria.arichatclassic.network.server.ServerHandlerSummariseDialogue;

import braridor.mclib.network.AbstractDispatcher;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityTracker;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.relauncher.Side;

public class Dispatcher
{
    /**
     * The same channel name and registrations are used on both sides, so client and server agree
     * on how to handle each packet class.
     */
    public static final AbstractDispatcher DISPATCHER = new AbstractDispatcher("arichatclassic")
    {
        @Override
        public void register()
        {
            // The first two and the last registrations bind client handlers for packets the server
            // sends, and the middle four bind server handlers for packets the client sends.
            this.register(PacketUpdateDialogueReaction.class, ClientHandlerUpdateDialogueReaction.class, Side.CLIENT);
            this.register(PacketUpdateDialogueMorph.class, ClientHandlerUpdateDialogueMorph.class, Side.CLIENT);
            this.register(PacketSummariseDialogue.class, ServerHandlerSummariseDialogue.class, Side.SERVER);
            this.register(PacketStoreDialogue.class, ServerHandlerStoreDialogue.class, Side.SERVER);
            this.register(PacketScriptFile.class, ServerHandlerScriptFile.class, Side.SERVER);
            this.register(PacketTrigger.class, ServerHandlerPacketTrigger.class, Side.SERVER);
            this.register(PacketDialogueHistory.class, ClientHandlerHistory.class, Side.CLIENT);
        }
    };

    public static void sendToTracked(Entity entity, IMessage message)
    {
        // Gets the entity tracker of the entity's world; the cast to WorldServer means this works
        // only for entities in a server world and throws ClassCastException otherwise.
        EntityTracker tracker = ((WorldServer) entity.field_70170_p).func_73039_n();

        // If no player is tracking the entity, nothing is sent.
        for (EntityPlayer player : tracker.getTrackingPlayers(entity))
        {
            // The cast holds on the server, where the players tracking an entity are multiplayer
            // players.
            sendTo(message, (EntityPlayerMP) player);
        }
    }

    public static void sendTo(IMessage message, EntityPlayerMP player)
    {
        DISPATCHER.sendTo(message, player);
    }

    public static void sendToServer(IMessage message)
    {
        DISPATCHER.sendToServer(message);
    }

    public static void register()
    {
        DISPATCHER.register();
    }
}
