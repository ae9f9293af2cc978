/*
 * Streams AI replies into Mappet dialogues. generateResponse and generatePromptResponse build a
 * prompt, either from a character card or from a raw macro-processed prompt, and pass it to
 * GenerationHandler together with history read from the open interaction screen. Each partial text
 * is pushed to the player in a PacketUpdateDialogueReaction. On completion the final text is
 * appended to dialogue.history and a packet carrying only the id is sent. regenerateResponse
 * repeats this on the client, writing into the open GuiInteractionScreen. For action reaction
 * nodes without macros, completion then calls generateExpression, which asks the model for an
 * emotion name and hands the match to executeExpression to apply its morph and trigger.
 */
package zenriria.arichatclassic.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.engine.CharacterCard;
import zenriria.arichatclassic.engine.InstructSettings;
import zenriria.arichatclassic.engine.prompt.Conversation;
import zenriria.arichatclassic.engine.prompt.InstructFormatter;
import zenriria.arichatclassic.engine.prompt.MacroContext;
import zenriria.arichatclassic.engine.prompt.MacroProcessor;
import zenriria.arichatclassic.engine.prompt.PromptBuilder;
import zenriria.arichatclassic.network.Dispatcher;
import zenriria.arichatclassic.network.client.ClientHandlerUpdateDialogueMorph;
import zenriria.arichatclassic.network.common.PacketTrigger;
import zenriria.arichatclassic.network.common.PacketUpdateDialogueMorph;
import zenriria.arichatclassic.network.common.PacketUpdateDialogueReaction;
import zenriria.arichatclassic.utils.EmojiUtil;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.dialogues.DialogueFragment;
import braridor.mappet.api.dialogues.nodes.ArichatActionReactionNode;
import braridor.mappet.api.dialogues.nodes.ArichatReactionNode;
import braridor.mappet.api.dialogues.nodes.ICardHandler;
import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.mappet.client.gui.mclib.GuiDialogTextElement;
import braridor.mappet.client.gui.utils.text.TextLine;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class DialogueGenerator {

    /**
     * Requires a non-empty dialogue.history, because the last entry is read as the newest line and
     * appended after the history taken from the screen.
     */
    public static void generateResponse(UUID dialogueId, ArichatReactionNode node, Dialogue dialogue, EntityPlayerMP player, DialogueFragment reaction, Runnable onComplete) {
        // The card is looked up by the node's filename, and validateCharacterCard turns an empty
        // name into "You".
        CharacterCard card = validateCharacterCard(ClientProxy.cardList.getImageCardByFilename(node.card).card);
        Conversation conversation = new Conversation(player.getDisplayNameString(), card, node.sysprompt);

        List<String> history = buildHistory();
        history.add(dialogue.history.get(dialogue.history.size() - 1));

        String prompt = buildFullPrompt(conversation, player, history);
        
        if (node instanceof ArichatActionReactionNode) {
            ArichatClassic.lastemo = ((ArichatActionReactionNode) node).emotions;
        }

        runDialogueGeneration(dialogueId, prompt, conversation, updatedText -> {
            // "processedText" is only a placeholder; it is overwritten with the cleaned text
            // before the packet is sent.
            PacketUpdateDialogueReaction packet = new PacketUpdateDialogueReaction(dialogueId, "processedText");

            // A leading "[R]" marks reasoning output: every "[R]" in the text is removed and the
            // packet's reasoning flag is set, but reaction.text still receives the stripped
            // reasoning text.
            if (updatedText.startsWith("[R]"))
            {
                updatedText = updatedText.replace("[R]", "");
                packet.reasoning = true;
            }

            String processedText = processGeneratedText(updatedText);
        
            packet.reactionText = processedText;
            reaction.text = processedText;
            Dispatcher.sendTo(packet, player);
        }, () -> {
            // The order matters here: reaction.text already holds the last cleaned update when it
            // goes into history and into the expression prompt. The caller's onComplete runs
            // before any expression generation starts.
            GenerationHandler.stopGeneration(dialogueId);
            dialogue.history.add(reaction.text);

            Dispatcher.sendTo(new PacketUpdateDialogueReaction(dialogueId), player);
            onComplete.run();

            if (node instanceof ArichatActionReactionNode) {
                if (!((ArichatActionReactionNode) node).macros) {
                    generateExpression((ArichatActionReactionNode) node, player, reaction, conversation);
                } else
                    ArichatClassic.lastemo = ((ArichatActionReactionNode) node).emotions;
            }
        });
    }

    /**
     * Unlike generateResponse, this method accepts an empty dialogue.history. It uses an empty
     * card named "Assistant" with no system prompt, runs only the given prompt through
     * MacroProcessor instead of buildFullPrompt, and uses the runGeneration overload that takes no
     * conversation.
     */
    public static void generatePromptResponse(UUID dialogueId, String prompt, Dialogue dialogue, EntityPlayerMP player, DialogueFragment reaction, Runnable onComplete) {


        List<String> history = buildHistory();
        if (!dialogue.history.isEmpty())
        history.add(dialogue.history.get(dialogue.history.size() - 1));

        CharacterCard emptyCard = CharacterCard.empty();
        emptyCard.name = "Assistant";
        Conversation conversation = new Conversation(player.getDisplayNameString(), emptyCard, null);
        MacroContext context = new MacroContext(conversation, player, history);
        String processedPrompt = MacroProcessor.process(prompt, context);

        runDialogueGeneration(dialogueId, processedPrompt, updatedText -> {
            String processedText = processGeneratedText(updatedText);

            reaction.text = processedText;
            Dispatcher.sendTo(new PacketUpdateDialogueReaction(dialogueId, processedText), player);
        }, () -> {
            GenerationHandler.stopGeneration(dialogueId);
            dialogue.history.add(reaction.text);
            Dispatcher.sendTo(new PacketUpdateDialogueReaction(dialogueId), player);
            onComplete.run();
        });
    }

    /**
     * Used only by generateExpression, to reduce the model's answer to plain space-separated
     * words.
     */
    private static String format(String edit)
    {
        edit = edit.replace("<s>", "");
        edit = edit.trim();
        // Keeps only letters, digits and spaces, so the words stay apart for the split. Example:
        // "<s> Happy!" becomes "Happy".
        edit = edit.replaceAll("[^\\p{L}\\p{N} ]", "");
        return edit;
    }

    /**
     * The expression run gets a fresh random id, so stopping it never touches the dialogue
     * generation that triggered it.
     */
    private static void generateExpression(ArichatActionReactionNode node, EntityPlayer player, DialogueFragment reaction, Conversation conversation) {
        String reactionPrompt = PromptBuilder.buildReactionPrompt(node.emotions, conversation, reaction.text, node.complex, node.emotionPrompt);
        UUID dialogueId = UUID.randomUUID();
        // The whole text arrives once more after the stream ends, so only the first match runs.
        boolean[] executed = {false};
        
        runExpressionGeneration(dialogueId,reactionPrompt, conversation,updatedText -> {
            if (executed[0]) return;
            updatedText = updatedText.trim();
            updatedText = format(updatedText);
            // Keeps the second word when there are several. Example: "<s> Emotion: Happy" is
            // formatted to "Emotion Happy", which gives "Happy". An empty answer stays "" because
            // split returns one element.
            if (updatedText.split(" ").length>1) updatedText = updatedText.split(" ")[1];

            // The name is matched only against the node's own emotion list. On a miss, executed
            // stays false, so a later update can still match.
            Optional<Emotion> emotion = Emotion.getEmotionByName(node.emotions, updatedText);
                
            if (emotion.isPresent()) {
                executed[0] = true;
                executeExpression(player, emotion.get());
            } else ArichatClassic.log("Error get emotion: "+updatedText);
        }, () -> {GenerationHandler.stopGeneration(dialogueId);});
    }
    
    /**
     * A client player (EntityPlayerSP) has the morph set locally. Any other player is cast to
     * EntityPlayerMP and receives a PacketUpdateDialogueMorph.
     */
    public static void executeExpression(EntityPlayer player, Emotion emotion)
    {
        if (player instanceof EntityPlayerSP) {
            ClientHandlerUpdateDialogueMorph.setMorph(emotion.morph);
        } else
            Dispatcher.sendTo(new PacketUpdateDialogueMorph(emotion.morph), (EntityPlayerMP) player);

        if (emotion.trigger != null && !emotion.trigger.isEmpty()) {
            // On the client world the trigger is serialized and sent to the server together with
            // the player's entity id. On the server it fires directly on the player.
            if (player.field_70170_p.field_72995_K) {
                Dispatcher.sendToServer(new PacketTrigger(emotion.trigger.serializeNBT(), player.func_145782_y()));
            } else {
                emotion.trigger.trigger(player);
            }
        }
    }

    /**
     * Acts only when a GuiInteractionScreen is open and its reaction is AI-generated. The run
     * under the old dialogueIDAI is stopped and uuid is stored in its place, so later stops reach
     * the new run.
     */
    @SideOnly(Side.CLIENT)
    public static void regenerateResponse(UUID uuid, Runnable onComplete) {
        GuiScreen currentScreen = Minecraft.func_71410_x().field_71462_r;
        if (currentScreen instanceof GuiInteractionScreen) {
            GuiInteractionScreen gui = (GuiInteractionScreen) currentScreen;

            if (gui.fragment.reaction.ai) {
                GenerationHandler.stopGeneration(gui.fragment.reaction.dialogueIDAI);
                gui.fragment.reaction.dialogueIDAI = uuid;

                List<String> history = buildHistory();
                // Drops the newest history entry before the prompt is rebuilt; this needs at least
                // one entry, since an empty list throws here.
                history.remove(history.size() - 1);

                String prompt;
                Conversation conversation;
                // A reaction with a node is rebuilt like generateResponse, from its card and
                // system prompt. Without a node, the stored ltPrompt is macro-processed with an
                // "Assistant" card.
                if (gui.fragment.reaction.node != null) {
                    CharacterCard card = validateCharacterCard(ClientProxy.cardList.getImageCardByFilename(gui.fragment.reaction.node.getCard()).card);
                    conversation = new Conversation(Minecraft.func_71410_x().field_71439_g.getDisplayNameString(), card, gui.fragment.reaction.node.getSysPrompt());
                    prompt = buildFullPrompt(conversation, Minecraft.func_71410_x().field_71439_g, history);
                } else
                {
                    CharacterCard card = CharacterCard.empty();
                    card.name = "Assistant";
                    conversation = new Conversation(Minecraft.func_71410_x().field_71439_g.getDisplayNameString(), card, null);
                    MacroContext context = new MacroContext(conversation, Minecraft.func_71410_x().field_71439_g, history);
                    prompt = MacroProcessor.process(gui.fragment.reaction.ltPrompt, context);
                }
                // Loaded up front so that completion can append the regenerated text to this
                // dialogue's history.
                Dialogue dialogue = Mappet.dialogues.load(gui.fragment.reaction.dialogueID);

                runDialogueGeneration(uuid, prompt, conversation, updatedText -> {
                    String processedText = processGeneratedText(updatedText);

                    gui.fragment.reaction.text = processedText;
                    gui.reactionText.setText(processedText);
                }, () -> {
                    GenerationHandler.stopGeneration(uuid);
                    dialogue.history.add(gui.fragment.reaction.text);
                    gui.replies.setVisible(true);
                    gui.AIInProgress = false;
                    gui.enableRegenAnswer();
                    onComplete.run();

                    ICardHandler node = gui.fragment.reaction.node;
                    if (node instanceof ArichatActionReactionNode && !((ArichatActionReactionNode) node).macros) {
                        generateExpression((ArichatActionReactionNode) node, Minecraft.func_71410_x().field_71439_g, gui.fragment.reaction, conversation);
                    }
                });
            }
        }
    }

    private static void runDialogueGeneration(UUID dialogueId, String prompt, Conversation conversation, Consumer<String> updateCallback, Runnable completionCallback) {
        GenerationHandler.runGeneration(dialogueId, prompt, conversation, updateCallback, completionCallback);
    }

    private static void runDialogueGeneration(UUID dialogueId, String prompt, Consumer<String> updateCallback, Runnable completionCallback) {
        GenerationHandler.runGeneration(dialogueId, prompt, updateCallback, completionCallback);
    }

    private static void runExpressionGeneration(UUID dialogueId, String prompt, Conversation conversation, Consumer<String> updateCallback, Runnable completionCallback) {
        GenerationHandler.runExpressionGeneration(dialogueId, prompt, conversation, updateCallback, completionCallback);
    }

    /**
     * Layout: the base prompt, then "\n***\n", then the history lines, then any post-history
     * instructions after "***", and last a cue for the character to speak. Example without
     * instruct sequences, for history ["Hi", "Yo"] and card "Ari": "Ari: Hi\nSteve: Yo\n" and then
     * "Ari:".
     */
    private static String buildFullPrompt(Conversation conversation, EntityPlayer player, List<String> history) {
        StringBuilder prompt = new StringBuilder(PromptBuilder.buildPrompt(conversation, player)).append("\n***\n");

        InstructSettings instruct = ArichatClassic.instructSettings;
        MacroContext context = new MacroContext(conversation, player, history);

        for (int i = 0; i < history.size(); i++) {
            String reply = history.get(i);
            String formattedText;

            // Even indexes count as character lines and odd ones as user lines, so the history is
            // assumed to begin with a character line.
            if (i % 2 == 0) {
                String speaker = conversation.characterCard.name;
                if (instruct == null || instruct.output_sequence.isEmpty()) {
                    formattedText = formatCharacterLine(reply);
                    prompt.append(speaker).append(": ").append(formattedText).append("\n");
                } else {
                    // With an output sequence set, the line is wrapped by InstructFormatter and
                    // then macro-processed. A newline is added only if the result lacks one, so
                    // lines never run together.
                    formattedText = InstructFormatter.formatMessage(speaker, formatCharacterLine(reply), false, false, null, conversation.userName, conversation.characterCard.name, instruct);
                    formattedText = MacroProcessor.process(formattedText, context);
                    prompt.append(formattedText);
                    if (!formattedText.endsWith("\n")) prompt.append("\n");
                }
            } else {
                String speaker = conversation.userName;
                if (instruct == null || instruct.input_sequence.isEmpty()) {
                    formattedText = formatUserLine(reply);
                    prompt.append(speaker).append(": ").append(formattedText).append("\n");
                } else {
                    formattedText = InstructFormatter.formatMessage(speaker, formatUserLine(reply), true, false, null, conversation.userName, conversation.characterCard.name, instruct);
                    formattedText = MacroProcessor.process(formattedText, context);
                    prompt.append(formattedText);
                    if (!formattedText.endsWith("\n")) prompt.append("\n");
                }
            }
        }

        if (!conversation.characterCard.postHistoryInstructions.isEmpty()) {
            prompt.append("***\n");
            String instructions = conversation.characterCard.postHistoryInstructions;
            instructions = MacroProcessor.process(instructions, context);
            prompt.append(instructions).append("\n");
        }

        // The closing output sequence is macro-processed only when instruct.macro is set. Without
        // a sequence, "Name:" is appended so the model continues as the character.
        if (instruct != null && !instruct.output_sequence.isEmpty()) {
            String prefix = instruct.output_sequence;
            if (instruct.macro) prefix = MacroProcessor.process(prefix, context);
            prompt.append(prefix);
        } else prompt.append(conversation.characterCard.name).append(":");

        return prompt.toString();
    }

    static String formatCharacterLine(String text) {
        return text;
    }

    /**
     * Removes each ">" together with the whitespace after it. Example: "> go north" becomes "go
     * north", and "a > b" becomes "a b".
     */
    static String formatUserLine(String text) {
        return text.replaceAll(">\\s*", "");
    }

    /**
     * Applied to every streamed update before it is shown or stored.
     */
    static String processGeneratedText(String text) {
        return EmojiUtil.removeEmojisWithSpaceCleanup(text);
    }

    /**
     * Changes the given card in place and returns the same object.
     */
    public static CharacterCard validateCharacterCard(CharacterCard card) {
        if (card.name.isEmpty()) card.name = "You";
        return card;
    }

    /**
     * Collects the text of each child of the screen's reaction element in order, casting every
     * child to GuiDialogTextElement. When the loaded dialogue has summarise set, the first
     * summaredCount-1 entries are dropped and only the last count remain. Example: count 6 becomes
     * 5; 12 entries with summaredCount 3 lose 2, and the last 5 of the remaining 10 are kept. Any
     * other screen yields an empty list.
     */
    @SideOnly(Side.CLIENT)
    public static List<String> buildHistory() {
        GuiScreen currentScreen = Minecraft.func_71410_x().field_71462_r;
        List<String> history;

        if (currentScreen instanceof GuiInteractionScreen) {
            GuiInteractionScreen dialogue = (GuiInteractionScreen) currentScreen;
            history = new ArrayList<>();
            List<String> tempHistory = new ArrayList<>();
            dialogue.reaction.getChildren().forEach(iGuiElement -> {
                GuiDialogTextElement<TextLine> textElement = (GuiDialogTextElement<TextLine>) iGuiElement;
                tempHistory.add(textElement.getText());
            });

            int count = ArichatClassic.summaryMessageCount.get();

            // An even count is lowered by one, so 6 becomes 5 while 5 stays 5.
            if (count % 2 == 0) count--;

            Dialogue loadedDialogue = Mappet.dialogues.load(dialogue.fragment.reaction.dialogueID);

            if (loadedDialogue.summarise) {
                history = removeFirstNElements(tempHistory, dialogue.summaredCount - 1);
                history = history.subList(Math.max(0, history.size() - count), history.size());
            } else {
                history = tempHistory;
            }

        } else {
            history = new ArrayList<>();
        }
        return history;
    }

    /**
     * Always returns a new list. Example: [a, b, c] with n = 1 gives [b, c]. An n of zero or less
     * gives a full copy, and an n of at least the size gives an empty list.
     */
    public static <T> List<T> removeFirstNElements(List<T> list, int n) {
        if (list == null || n <= 0) return new ArrayList<>(list);
        if (n >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(n, list.size()));
    }
}
