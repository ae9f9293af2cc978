/*
 * Builds the character's system prompt for a conversation. It joins the system text, the card's
 * description, personality, scenario and example messages, and the persona and summary macros into
 * one text. MacroProcessor expands the macros in that text, and InstructFormatter wraps the result
 * for the instruct format using the user and card names. buildReactionPrompt chooses between
 * MappetPrompt's action prompt and emotion prompt.
 */
package zenriria.arichatclassic.engine.prompt;

import java.util.List;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.engine.CharacterCard;

import net.minecraft.entity.player.EntityPlayer;

public class PromptBuilder {

    public static String buildPrompt(Conversation conversation, EntityPlayer player) {
        CharacterCard card = conversation.characterCard;
        StringBuilder prompt = new StringBuilder();

        // The card's own system prompt wins over the node's one
        String system = !card.systemPrompt.isEmpty() ? card.systemPrompt
                : conversation.sysprompt != null ? conversation.sysprompt.content : "";

        // Each non-empty part becomes label, text and a newline, and empty parts leave no line.
        // Example: the personality "shy" adds "{{char}}'s personality: shy\n".
        append(prompt, system, "");
        append(prompt, card.description, "");
        append(prompt, card.personality, "{{char}}'s personality: ");
        append(prompt, card.scenario, "Scenario: ");
        append(prompt, card.mesExample, "");
        // The two placeholders are appended without a newline and are expanded with the rest of
        // the text by MacroProcessor.
        prompt.append("{{persona}}{{summary}}");

        // trim drops the last part's trailing newline and any whitespace the expanded placeholders
        // leave at either end.
        String text = MacroProcessor.process(prompt.toString(), new MacroContext(conversation, player, null)).trim();

        return InstructFormatter.formatSystemPrompt(text, conversation.userName, card.name, ArichatClassic.instructSettings);
    }

    private static void append(StringBuilder prompt, String text, String label) {
        if (!text.isEmpty()) {
            prompt.append(label).append(text).append("\n");
        }
    }

    public static String buildReactionPrompt(List<Emotion> emotions, Conversation conversation, String text, boolean complex, EmotionPrompt emotionPrompt) {
        if (complex) {
            // The action prompt receives the emotion map; the emotion prompt below receives only
            // the unique emotion names.
            return MappetPrompt.buildActionPrompt(text, Emotion.getEmotionMap(emotions), conversation, emotionPrompt);
        }

        return MappetPrompt.buildEmotionPrompt(text, Emotion.getUniqueEmotionNames(emotions), emotionPrompt);
    }
}
