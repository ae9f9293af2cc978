// Stand-in for Mappet main mod class
package braridor.mappet;

import braridor.mappet.api.dialogues.DialogueManager;
import braridor.mappet.api.dialogues.nodes.DialogueNode;
import braridor.mappet.api.scripts.ScriptManager;
import braridor.mappet.api.triggers.blocks.*;
import braridor.mappet.api.utils.factory.MapFactory;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Mappet
{
    public static final EventBus EVENT_BUS = new EventBus();
    public static final Logger logger = LogManager.getLogger("mappet");
    public static final DialogueManager dialogues = new DialogueManager();
    public static final ScriptManager scripts = new ScriptManager();
    public static final MapFactory<DialogueNode> dialogueNodes = new MapFactory<>();
    public static final MapFactory<AbstractTriggerBlock> triggerBlocks = new MapFactory<>();

    static
    {
        // Only six types are registered here; the real mod registers more.
        triggerBlocks.register("command", CommandTriggerBlock.class, 0);
        triggerBlocks.register("sound", SoundTriggerBlock.class, 0);
        triggerBlocks.register("event", EventTriggerBlock.class, 0);
        triggerBlocks.register("script", ScriptTriggerBlock.class, 0);
        triggerBlocks.register("state", StateTriggerBlock.class, 0);
        triggerBlocks.register("morph", MorphTriggerBlock.class, 0);
    }
}
