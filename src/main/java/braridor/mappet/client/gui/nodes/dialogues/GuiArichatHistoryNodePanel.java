/*
 * Gives a history node a wrapped, 120-pixel-high text box for its message text, under a label.
 * Each edit is written straight into node.message.text through the callback, and set loads the
 * text of the node being edited.
 */
package braridor.mappet.client.gui.nodes.dialogues;

import braridor.mappet.api.dialogues.nodes.HistoryNode;
import braridor.mappet.client.gui.mclib.GuiReplyTextElement;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;
import braridor.mappet.client.gui.utils.text.TextLine;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * Edits the reaction text of a history node.
 */
public class GuiArichatHistoryNodePanel extends GuiDialogueNodePanel<HistoryNode>
{
    public GuiReplyTextElement<TextLine> reaction;

    public GuiArichatHistoryNodePanel(Minecraft mc)
    {
        super(mc);

        this.reaction = new GuiReplyTextElement<>(mc);
        this.reaction.callback((text) -> this.node.message.text = text);
        this.reaction.wrap();
        this.reaction.background();
        this.reaction.flex().h(120);
        this.flex().column(5).vertical().stretch();
        this.add(Elements.label(IKey.lang("arichatclassic.gui.nodes.reaction")), this.reaction);
    }

    @Override
    public void set(HistoryNode node)
    {
        super.set(node);
        // Filling the box here, after super.set, shows the new node's text instead of the last
        // one's.
        this.reaction.setText(node.message.text);
    }
}
