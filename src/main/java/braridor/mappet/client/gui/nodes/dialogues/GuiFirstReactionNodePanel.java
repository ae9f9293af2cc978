package braridor.mappet.client.gui.nodes.dialogues;

import braridor.mappet.api.dialogues.nodes.ArichatFirstReactionNode;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;

import net.minecraft.client.Minecraft;

/**
 * Edits the card of a first reaction node; its system prompt is always the base one.
 */
public class GuiFirstReactionNodePanel extends GuiDialogueNodePanel<ArichatFirstReactionNode>
{
    public GuiCardPicker card;

    public GuiFirstReactionNodePanel(Minecraft mc)
    {
        super(mc);

        // Only the card is edited here, with no system prompt button. set() fills it without
        // calling back.
        this.card = new GuiCardPicker(mc, (card) -> this.node.card = card);
        this.add(this.card);
    }

    @Override
    public void set(ArichatFirstReactionNode node)
    {
        super.set(node);
        this.card.fill(node.card);
    }
}
