// Stand-in for Mappet player character (one per player name)
package braridor.mappet.capabilities.character;

import java.util.HashMap;
import java.util.Map;

import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.states.States;
import net.minecraft.entity.player.EntityPlayer;

public class Character implements ICharacter
{
    private static final Map<String, ICharacter> CHARACTERS = new HashMap<>();

    private final States states = new States();
    private Dialogue dialogue;

    public static ICharacter get(EntityPlayer player)
    {
        // Keyed by display name here; the real one is the player's capability.
        return CHARACTERS.computeIfAbsent(player.getDisplayNameString(), (name) -> new Character());
    }

    public States getStates()
    {
        return this.states;
    }

    public Dialogue getDialogue()
    {
        return this.dialogue;
    }

    public void setDialogue(Dialogue dialogue)
    {
        this.dialogue = dialogue;
    }
}
