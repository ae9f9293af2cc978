// Stand-in for Mappet player character capability
package braridor.mappet.capabilities.character;

import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.states.States;

public interface ICharacter
{
    States getStates();

    Dialogue getDialogue();

    void setDialogue(Dialogue dialogue);
}
