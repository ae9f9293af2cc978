/*
 * Gives a prompt node a wrapped, 120-pixel-high text box bound to its fullPrompt field, under a
 * label. Each edit writes the whole text back into the node through the callback, and set fills
 * the box from the node so switching nodes shows the right prompt.
 */
package braridor.mappet.client.gui.nodes.dialogues;

import braridor.mappet.api.dialogues.nodes.ArichatPromptReactionNode;
import braridor.mappet.client.gui.mclib.GuiReplyTextElement;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;
import braridor.mappet.client.gui.utils.text.TextLine;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * Edits the full prompt that a prompt node sends to the model.
 */
public class GuiArichatPromptReactionNodePanel extends GuiDialogueNodePanel<ArichatPromptReactionNode>
{
    public GuiReplyTextElement<TextLine> prompt;

    public GuiArichatPromptReactionNodePanel(Minecraft mc)
    {
        super(mc);

        this.prompt = new GuiReplyTextElement<>(mc);
        // The lambda reads this.node when it runs, so it writes to whatever node set last
        // assigned.
        this.prompt.callback((text) -> this.node.fullPrompt = text);
        this.prompt.wrap();
        this.prompt.background();
        this.prompt.flex().h(120);
        this.flex().column(5).vertical().stretch();
        this.add(Elements.label(IKey.lang("arichatclassic.gui.nodes.prompt")), this.prompt);
    }

    @Override
    public void set(ArichatPromptReactionNode node)
    {
        super.set(node);
        this.prompt.setText(node.fullPrompt);
    }
}
