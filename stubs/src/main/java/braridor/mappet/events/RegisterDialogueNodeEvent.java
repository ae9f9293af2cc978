// Stand-in for Mappet dialogue node registration event
package braridor.mappet.events;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.nodes.DialogueNode;
import braridor.mappet.api.utils.factory.MapFactory;
import net.minecraftforge.fml.common.eventhandler.Event;

public class RegisterDialogueNodeEvent extends Event
{
    public MapFactory<DialogueNode> getFactory()
    {
        return Mappet.dialogueNodes;
    }
}
