/*
 * Generates a dialogue summary with the language model and stores it, and also reports whether to
 * summarise and what the current summary is for a player. generateSummary builds a prompt from the
 * summary template, the previous summary and the alternating history, then runs it as a
 * non-streaming prompt generation under a fresh id. On completion it sends the text to the server
 * with PacketSummariseDialogue, sets it as the local summary and stops the generation.
 * shouldSummary and getSummary resolve the player's current dialogue, falling back to the one
 * shown in an open GuiInteractionScreen.
 */
package zenriria.arichatclassic.api;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.engine.CharacterCard;
import zenriria.arichatclassic.engine.prompt.Conversation;
import zenriria.arichatclassic.engine.prompt.MacroContext;
import zenriria.arichatclassic.engine.prompt.MacroProcessor;
import zenriria.arichatclassic.network.Dispatcher;
import zenriria.arichatclassic.network.common.PacketSummariseDialogue;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.dialogues.nodes.ICardHandler;
import braridor.mappet.api.states.States;
import braridor.mappet.capabilities.character.ICharacter;
import braridor.mappet.client.gui.GuiInteractionScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

public class SummaryGenerator {
    public static void generateSummary(String id, ICardHandler node, List<String> history, String cur,
                                       EntityPlayer player, Runnable onComplete) {
        // A fresh random id keeps this generation apart from any dialogue generation registered in
        // GenerationHandler.
        UUID dialogueId = UUID.randomUUID();
        // "You" is kept as the character name only when node is null; then no card is loaded, the
        // conversation stays null, and buildSummaryPrompt sets no user or char variables.
        String npcName = "You";

        CharacterCard card = null;
        if (node != null) {
            card = DialogueGenerator.validateCharacterCard(ClientProxy.cardList.getImageCardByFilename(node.getCard()).card);
            npcName = card.name;
        }

        Conversation conversation = null;
        if (card != null) {
            conversation = new Conversation(
                    player.getDisplayNameString(),
                    card,
                    null
            );
        }
        String prompt = buildSummaryPrompt(
                player.getDisplayNameString(),
                npcName,
                history,
                cur,
                conversation
        );
        final StringBuilder summaryBuilder = new StringBuilder();
        runSummaryGeneration(dialogueId, prompt,
                updatedText -> {
                    // Each update carries the full text so far, so the builder is replaced and ends
                    // holding the last processed text once.
                    summaryBuilder.setLength(0);
                    summaryBuilder.append(DialogueGenerator.processGeneratedText(updatedText));
                },
                () -> {
                    // Runs on the generation thread after the final update, so the builder holds
                    // the processed final text.
                    String summary = summaryBuilder.toString();
                    Dispatcher.sendToServer(new PacketSummariseDialogue(
                            id,
                            summary
                    ));
                    GuiInteractionScreen.setLocalSummary(summary);

                    // GenerationHandler does not drop finished tasks itself, so the completion
                    // stops its own generation to free the entry.
                    GenerationHandler.stopGeneration(dialogueId);
                    onComplete.run();
                });
    }

    private static void runSummaryGeneration(UUID dialogueId, String prompt,
                                             Consumer<String> updateCallback, Runnable completionCallback) {
        GenerationHandler.runPromptGeneration(dialogueId, prompt, updateCallback, completionCallback);
    }

    private static String buildSummaryPrompt(String playerName, String charName, List<String> history, String cur,
                                             Conversation conversation) {
        String promptTemplate = ArichatClassic.summarySettings.sumprompt;
        MacroContext context = new MacroContext(conversation, null, null);
        if (conversation != null) {
            context.setVar("user", playerName);
            context.setVar("char", charName);
        }
        StringBuilder prompt = new StringBuilder(MacroProcessor.process(promptTemplate, context));

        // cur must not be null; an empty string leaves out the previous-summary block.
        if (!cur.isEmpty()) {
            prompt.append("\n***\n");
            prompt.append("[Previous summary: ").append(cur).append("]");
        }

        prompt.append("\n***\n");
        // History alternates starting with the character: even indices are character lines and odd
        // indices are user lines. For example, with character Guide, player Steve and history
        // ["Hello", "Hi", "Bye"], the lines go to Guide, Steve, Guide, each formatted and ending
        // in a newline.
        for (int i = 0; i < history.size(); i++) {
            String reply = history.get(i);
            String formattedText;
            String speaker;
            if (i % 2 == 0) {
                formattedText = DialogueGenerator.formatCharacterLine(reply);
                speaker = charName;
            } else {
                formattedText = DialogueGenerator.formatUserLine(reply);
                speaker = playerName;
            }
            prompt.append(String.format("%s: %s\n", speaker, formattedText));
        }
        return prompt.toString();
    }

    /**
     * Returns the summarise flag of the player's active dialogue. Without one, the fallback loads
     * the dialogue whose id is carried by the open GuiInteractionScreen's fragment reaction. The
     * result is false when that fallback is not reached or the load gives null.
     */
    public static boolean shouldSummary(EntityPlayer player) {
        ICharacter character = braridor.mappet.capabilities.character.Character.get(player);
        assert character != null;
        Dialogue dialogue = character.getDialogue();
        if (dialogue == null) {
            if (player.field_70170_p.field_72995_K) {
                GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
                if (screen instanceof GuiInteractionScreen) {
                    dialogue = Mappet.dialogues.load(((GuiInteractionScreen) screen).fragment.reaction.dialogueID);
                    if (dialogue != null) {
                        return dialogue.summarise;
                    }
                }
            }
            return false;
        }
        return dialogue.summarise;
    }

    /**
     * Uses the same lookup as shouldSummary, but returns the summary stored in the player's states
     * for the dialogue's id, or an empty string when no dialogue is found.
     */
    public static String getSummary(EntityPlayer player) {
        ICharacter character = braridor.mappet.capabilities.character.Character.get(player);
        assert character != null;
        States states = character.getStates();
        Dialogue dialogue = character.getDialogue();
        if (dialogue == null) {
            if (player.field_70170_p.field_72995_K) {
                GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
                if (screen instanceof GuiInteractionScreen) {
                    dialogue = Mappet.dialogues.load(((GuiInteractionScreen) screen).fragment.reaction.dialogueID);
                    if (dialogue != null) {
                        return states.getSummary(dialogue.getId());
                    }
                }
            }
            return "";
        }
        return states.getSummary(dialogue.getId());
    }
}
