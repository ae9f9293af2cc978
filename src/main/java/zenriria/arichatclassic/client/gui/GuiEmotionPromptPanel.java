/*
 * Shows two side-by-side text areas in an overlay, labelled simple and complex, for editing an
 * EmotionPrompt. Each area's callback writes its text straight into the prompt passed to the
 * constructor, and closing the panel hands that same prompt to the callback.
 */
package zenriria.arichatclassic.client.gui;

import java.util.function.Consumer;

import zenriria.arichatclassic.engine.prompt.EmotionPrompt;

import braridor.mappet.client.gui.mclib.GuiReplyTextElement;
import braridor.mappet.client.gui.utils.overlays.GuiOverlayPanel;
import braridor.mappet.client.gui.utils.text.TextLine;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiEmotionPromptPanel extends GuiOverlayPanel {
    private final EmotionPrompt emotionPrompt;
    public GuiReplyTextElement<TextLine> simple;
    public GuiReplyTextElement<TextLine> complex;
    Consumer<EmotionPrompt> callback;

    public GuiEmotionPromptPanel(Minecraft mc, EmotionPrompt value, Consumer<EmotionPrompt> callback) {
        super(mc, IKey.lang("arichatclassic.gui.emotion_prompt.title"));
        this.emotionPrompt = value;
        this.callback = callback;

        GuiElement headerSimple;
        GuiElement headerComplex;

        this.content.flex().h(1.0F);
        this.simple = new GuiReplyTextElement<>(mc);
        // The prompt is changed in place with each edit, not only when the panel closes.
        this.simple.callback(simple -> {this.emotionPrompt.simple = simple;});
        this.simple.wrap();
        this.simple.background();
        this.simple.unfocus();
        // This column takes the left half of the content. It is offset 14 pixels down to leave
        // room for its header, which uses a matching top margin of 14.
        this.simple.flex().relative(this.content).w(0.5F).h(1.0F).y(0.0F, 14);

        headerSimple = Elements.label(IKey.lang("arichatclassic.gui.emotion_prompt.simple")).background().marginTop(14);
        headerSimple.flex().relative(this.content).w(0.5F).h(1.0F);

        this.add(headerSimple, this.simple);

        this.complex = new GuiReplyTextElement<>(mc);
        this.complex.callback(complex -> {this.emotionPrompt.complex = complex;});
        this.complex.wrap();
        this.complex.background();
        this.complex.unfocus();
        
        headerComplex = Elements.label(IKey.lang("arichatclassic.gui.emotion_prompt.complex")).background().marginTop(14);
        // The header and text area for complex start at x 0.5, so they fill the right half.
        headerComplex.flex().relative(this.content).w(0.5F).h(1.0F).x(0.5F);

        this.complex.flex().relative(this.content).w(0.5F).h(1.0F).x(0.5F).y(0.0F, 14);

        this.add(headerComplex, this.complex);
        this.fill(value);
        this.add(this.title);
    }

    /**
     * Only sets the text of the two areas. Later edits are still written to the prompt that was
     * given to the constructor.
     */
    public void fill(EmotionPrompt value) {
        this.simple.setText(value.simple);
        this.complex.setText(value.complex);
    }

    @Override
    public void onClose() {
        // The callback runs before the base close logic and gets the prompt with all edits
        // applied.
        this.callback.accept(this.emotionPrompt);
        super.onClose();
    }
}
