/*
 * Registers the mod's dialogue node types with Mappet when its node-registration event fires, and
 * links each node class to the GUI panel class that edits it. Each register call gives a node
 * class a string id and a colour constant, and each PANELS entry maps the same class to its panel.
 * All six node classes registered here also get a panel entry.
 */
package zenriria.arichatclassic.common;

import zenriria.arichatclassic.utils.mclib.Colors;

import braridor.mappet.api.dialogues.nodes.ArichatActionReactionNode;
import braridor.mappet.api.dialogues.nodes.ArichatFirstReactionNode;
import braridor.mappet.api.dialogues.nodes.ArichatPromptReactionNode;
import braridor.mappet.api.dialogues.nodes.ArichatReactionNode;
import braridor.mappet.api.dialogues.nodes.HistoryNode;
import braridor.mappet.api.dialogues.nodes.UserReplyNode;
import braridor.mappet.client.gui.nodes.dialogues.GuiArichatActionReactionNodePanel;
import braridor.mappet.client.gui.nodes.dialogues.GuiArichatHistoryNodePanel;
import braridor.mappet.client.gui.nodes.dialogues.GuiArichatPromptReactionNodePanel;
import braridor.mappet.client.gui.nodes.dialogues.GuiArichatReactionNodePanel;
import braridor.mappet.client.gui.nodes.dialogues.GuiFirstReactionNodePanel;
import braridor.mappet.client.gui.nodes.dialogues.GuiUserReplyNodeNodePanel;
import braridor.mappet.client.gui.panels.GuiEventPanel;
import braridor.mappet.events.RegisterDialogueNodeEvent;

import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class MappetHandler {
    /**
     * HIGHEST priority makes this run before lower-priority subscribers to the same event. The
     * method is not static, so an instance of this class must be registered on the event bus.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void registerDialogNodes(RegisterDialogueNodeEvent event) {
        // First reaction, action reaction, user reply and history each get their own colour; the
        // prompt reaction and plain reaction nodes share ARICHAT_COLOR.
        event.getFactory().register("firstreaction", ArichatFirstReactionNode.class, Colors.ARICHAT_COLOR_FM);
        event.getFactory().register("aipromptreaction",
                ArichatPromptReactionNode.class, Colors.ARICHAT_COLOR);
        event.getFactory().register("aireaction", ArichatReactionNode.class,
                Colors.ARICHAT_COLOR);
        event.getFactory().register("aiactionreaction",
                ArichatActionReactionNode.class, Colors.ARICHAT_COLOR_EX);
        event.getFactory().register("userreply", UserReplyNode.class, Colors.ARICHAT_COLOR_UR);
        event.getFactory().register("history", HistoryNode.class,
                Colors.ARICHAT_COLOR_HI);

        // PANELS is a shared static map keyed by node class, so a later put for the same class
        // would replace the panel set here.
        GuiEventPanel.PANELS.put(ArichatReactionNode.class,
                GuiArichatReactionNodePanel.class);
        GuiEventPanel.PANELS.put(UserReplyNode.class,
                GuiUserReplyNodeNodePanel.class);
        GuiEventPanel.PANELS.put(ArichatPromptReactionNode.class,
                GuiArichatPromptReactionNodePanel.class);
        GuiEventPanel.PANELS.put(ArichatFirstReactionNode.class,
                GuiFirstReactionNodePanel.class);
        GuiEventPanel.PANELS.put(ArichatActionReactionNode.class,
                GuiArichatActionReactionNodePanel.class);
        GuiEventPanel.PANELS.put(HistoryNode.class,
                GuiArichatHistoryNodePanel.class);
    }
}
