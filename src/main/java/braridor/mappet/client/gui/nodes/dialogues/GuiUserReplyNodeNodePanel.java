/*
 * Edits the input field of a user reply node's message through a single-line text field under a
 * label, and refills it from each node passed to set.
 */
package braridor.mappet.client.gui.nodes.dialogues;

import braridor.mappet.api.dialogues.DialogueInputFragment;
import braridor.mappet.api.dialogues.nodes.UserReplyNode;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * Edits the input prefix of a user reply node.
 */
public class GuiUserReplyNodeNodePanel extends GuiDialogueNodePanel<UserReplyNode>
{
    public GuiTextElement input;

    public GuiUserReplyNodeNodePanel(Minecraft mc)
    {
        super(mc);

        // The cast holds because a UserReplyNode builds its message as a DialogueInputFragment; a
        // node whose message was replaced by another type would throw here.
        this.input = new GuiTextElement(mc, 1000, (text) -> ((DialogueInputFragment) this.node.message).input = text);
        this.flex().column(5).vertical().stretch();
        this.add(Elements.label(IKey.lang("arichatclassic.gui.nodes.input")), this.input);
    }

    @Override
    public void set(UserReplyNode node)
    {
        super.set(node);
        this.input.setText(((DialogueInputFragment) node.message).input);
    }
}
