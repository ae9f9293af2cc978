/*
 * Extends the AI reaction editor with two buttons that open overlay editors for the node's emotion
 * list and emotion prompt, and two toggles that write the complex and macros flags. Every callback
 * reads this.node when it fires, so the controls act on whichever node set last handed in, and set
 * must run before any control is used.
 */
package braridor.mappet.client.gui.nodes.dialogues;

import zenriria.arichatclassic.client.gui.GuiEmotionPanel;
import zenriria.arichatclassic.client.gui.GuiEmotionPromptPanel;

import braridor.mappet.api.dialogues.nodes.ArichatActionReactionNode;
import braridor.mappet.client.gui.utils.overlays.GuiOverlay;
import braridor.mclib.client.gui.framework.GuiBase;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiToggleElement;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

/**
 * Adds the emotions, the emotion prompt and the complex and macros switches to the AI reaction
 * editor.
 */
public class GuiArichatActionReactionNodePanel extends GuiArichatReactionNodePanel<ArichatActionReactionNode>
{
    public GuiButtonElement emotions;
    public GuiButtonElement emotionPrompt;
    public GuiToggleElement complex;
    public GuiToggleElement macros;

    public GuiArichatActionReactionNodePanel(Minecraft mc)
    {
        super(mc);

        // The emotion editor works on a copy and hands the list back when it closes.
        this.emotions = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.aiaction.title"), (b) -> GuiOverlay.addOverlay(GuiBase.getCurrent(),
            new GuiEmotionPanel(mc, this.node.emotions, (list) -> this.node.emotions = list, this.node.complex), 0.6F, 0.95F));
        this.emotionPrompt = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.emotion_prompt.title"), (b) -> GuiOverlay.addOverlay(GuiBase.getCurrent(),
            new GuiEmotionPromptPanel(mc, this.node.emotionPrompt, (prompt) -> this.node.emotionPrompt = prompt), 0.6F, 0.95F));
        // The emotion editor is given node.complex when its button is pressed, so flipping this
        // toggle only affects editors opened afterwards.
        this.complex = new GuiToggleElement(mc, IKey.lang("arichatclassic.gui.nodes.complex"), false, (b) -> this.node.complex = b.isToggled());
        this.macros = new GuiToggleElement(mc, IKey.lang("arichatclassic.gui.nodes.macros"), false, (b) -> this.node.macros = b.isToggled());
        // These children go after the card picker and system prompt button that the parent
        // constructor already added.
        this.add(this.emotions, this.emotionPrompt, this.complex, this.macros);
    }

    @Override
    public void set(ArichatActionReactionNode node)
    {
        super.set(node);
        // Both toggles start unticked in the constructor; copying the flags here keeps them from
        // showing the previous node's state.
        this.complex.toggled(node.complex);
        this.macros.toggled(node.macros);
    }
}
