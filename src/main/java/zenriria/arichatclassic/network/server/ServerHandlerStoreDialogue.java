/*
 * Saves a dialogue history sent by the client into the sender's character states, as the story of
 * the dialogue the server has recorded for that character.
 */
package zenriria.arichatclassic.network.server;

import zenriria.arichatclassic.network.common.PacketStoreDialogue;

import braridor.mappet.api.states.States;
import braridor.mappet.capabilities.character.ICharacter;
import braridor.mclib.network.ServerMessageHandler;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerHandlerStoreDialogue extends ServerMessageHandler<PacketStoreDialogue> {

    @Override
    public void run(EntityPlayerMP player, PacketStoreDialogue message) {
        ICharacter character = braridor.mappet.capabilities.character.Character.get(player);
        // History is kept only when the character exists and its current dialogue has store set;
        // otherwise the packet is ignored.
        if (character != null && character.getDialogue().store) {
            States states = character.getStates();
            // The key is the server-side dialogue id, not a value from the packet, so the client
            // cannot choose where the story is written.
            states.setStory(character.getDialogue().getId(), message.history);
        }
    }
}
