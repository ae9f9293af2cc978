/*
 * Saves a summary sent by the client into the sender's character states, keyed by the dialogue id
 * that the packet carries.
 */
package zenriria.arichatclassic.network.server;

import zenriria.arichatclassic.network.common.PacketSummariseDialogue;

import braridor.mappet.api.states.States;
import braridor.mappet.capabilities.character.ICharacter;
import braridor.mclib.network.ServerMessageHandler;

import net.minecraft.entity.player.EntityPlayerMP;

public class ServerHandlerSummariseDialogue extends ServerMessageHandler<PacketSummariseDialogue> {

    @Override
    public void run(EntityPlayerMP player, PacketSummariseDialogue message) {
        ICharacter character = braridor.mappet.capabilities.character.Character.get(player);
        // Without a character capability the summary is dropped.
        if (character != null) {
            States states = character.getStates();
            // Unlike the store handler, there is no store check and the id comes from the packet,
            // so dialogueID "guard" writes the summary under "guard".
            states.setSummary(message.dialogueID, message.history);
        }
    }
}
