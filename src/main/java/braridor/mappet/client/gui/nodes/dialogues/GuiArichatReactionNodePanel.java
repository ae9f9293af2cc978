package braridor.mappet.client.gui.nodes.dialogues;

import zenriria.arichatclassic.client.gui.config.GuiSystempormptEditorOverlayPanel;

import braridor.mappet.api.dialogues.nodes.ArichatReactionNode;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;
import braridor.mappet.client.gui.utils.overlays.GuiOverlay;
import braridor.mclib.client.gui.framework.GuiBase;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * Edits the card of an AI reaction node and picks its system prompt in an overlay.
 */
public class GuiArichatReactionNodePanel<T extends ArichatReactionNode> extends GuiDialogueNodePanel<T>
{
    /**
     * Shared by the action and other reaction panels through T, so subclasses keep the card and
     * prompt editing.
     */
    public GuiCardPicker card;
    public GuiButtonElement sysprompt;

    public GuiArichatReactionNodePanel(Minecraft mc)
    {
        super(mc);

        this.card = new GuiCardPicker(mc, (card) -> this.node.card = card);
        this.sysprompt = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.systemprompt.prompt"), (b) -> this.openSysprompt());
        this.flex().column(5).vertical().stretch();
        this.add(this.card, this.sysprompt);
    }

    private void openSysprompt()
    {
        // The overlay calls back as soon as it selects a prompt, so the node follows every pick.
        GuiOverlay.addOverlay(GuiBase.getCurrent(), new GuiSystempormptEditorOverlayPanel(this.mc, this.node.sysprompt, (prompt) -> this.node.sysprompt = prompt), 0.6F, 0.95F);
    }

    @Override
    public void set(T node)
    {
        super.set(node);
        // fill does not call back, so loading a node never writes its card back into it.
        this.card.fill(node.card);
    }
}
