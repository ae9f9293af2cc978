/*
 * Runs whole dialogue turns through DialogueGenerator and SummaryGenerator against the TestHost
 * server: AI reactions, emotion and action picks, {{emo:…}} macros, prompt nodes, regeneration and
 * summaries. turn loads a dialogue, appends the player's line to its history, opens a screen bound
 * to it, starts generation and records every text the screen shows until the completion callback
 * fires. Before each test, setUp sets API mode 0 and streaming and reloads the default instruct
 * settings from the classpath, since other test classes change these shared statics. Results are
 * read from the screen, the dialogue's history and the server player's states.
 */
package zenriria.arichatclassic.api;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.dialogues.nodes.ArichatActionReactionNode;
import braridor.mappet.api.dialogues.nodes.ArichatReactionNode;
import braridor.mappet.api.triggers.blocks.AbstractTriggerBlock;
import braridor.mappet.api.triggers.blocks.StateTriggerBlock;
import braridor.mappet.capabilities.character.Character;
import braridor.mappet.client.gui.GuiInteractionScreen;
import braridor.metamorph.api.MorphManager;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.engine.InstructSettings;
import zenriria.arichatclassic.engine.prompt.Conversation;
import zenriria.arichatclassic.engine.prompt.MacroContext;
import zenriria.arichatclassic.engine.prompt.MacroProcessor;

class DialogueTest {
    /**
     * SERVER is the player whose states receive triggers and summaries; CLIENT is the player
     * passed to summary generation and macro processing.
     */
    static final EntityPlayerMP SERVER = Minecraft.func_71410_x().serverPlayer;
    static final EntityPlayer CLIENT = Minecraft.func_71410_x().field_71439_g;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    @BeforeEach
    void setUp() throws Exception {
        ArichatClassic.mainAPIMod.set(0);
        ArichatClassic.streamResponse.set(true);
        // The instruct settings are re-read from the bundled resource before each test, so a
        // change made by another test cannot carry over.
        try (Reader r = new InputStreamReader(DialogueTest.class.getResourceAsStream("/assets/arichatclassic/instructs/default.json"), StandardCharsets.UTF_8)) {
            ArichatClassic.instructSettings = InstructSettings.fromJson(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    static GuiInteractionScreen turn(String id, ArichatReactionNode node, String line, Set<String> seen) throws Exception {
        Dialogue dialogue = Mappet.dialogues.load(id);
        // The player's line goes into the history before generation, so the prompt is built from
        // it.
        dialogue.history.add(line);
        GuiInteractionScreen screen = TestHost.openScreen(id, "*Braridor looks up.* Oh, hello there!");
        screen.fragment.reaction.node = node;
        screen.fragment.reaction.ai = true;
        // The replies are hidden first, so finding them visible afterwards shows that the turn
        // ended.
        screen.replies.setVisible(false);
        AtomicBoolean done = new AtomicBoolean();
        DialogueGenerator.generateResponse(UUID.randomUUID(), node, dialogue, SERVER, screen.fragment.reaction, () -> done.set(true));
        // Each poll records the current screen text, which keeps partial streamed texts for tests
        // that check what appeared mid-stream.
        TestHost.await(() -> {
            seen.add(screen.reactionText.getText());
            return done.get();
        });
        return screen;
    }

    /**
     * Each name becomes an emotion whose morph is named name_face, whose name and description are
     * both the name, and whose StateTriggerBlock sets key to the name; picking sad from
     * actionNode("T3-mood","happy","sad") therefore shows sad_face and sets T3-mood to sad.
     */
    static ArichatActionReactionNode actionNode(String key, String... names) {
        ArichatActionReactionNode node = new ArichatActionReactionNode();
        node.card = "braridor.png";
        for (String name : names) {
            Emotion emotion = new Emotion();
            NBTTagCompound morph = new NBTTagCompound();
            morph.func_74778_a("Name", name + "_face");
            emotion.morph = MorphManager.INSTANCE.morphFromNBT(morph);
            emotion.name = emotion.description = name;
            StateTriggerBlock block = new StateTriggerBlock();
            block.string = key;
            block.value = name;
            emotion.trigger.blocks.add(block);
            node.emotions.add(emotion);
        }
        return node;
    }

    /**
     * Returns the server player's live states map, so polling it sees trigger effects as they
     * happen.
     */
    static Map<String, Object> states() {
        return Character.get(SERVER).getStates().values;
    }

    /** Job 2: an aireaction reply built from card, history and instruct streams to the screen without emoji, enters the history and ends the turn. */
    @Test
    void aiReply() throws Exception {
        ArichatReactionNode node = new ArichatReactionNode();
        node.card = "braridor.png";
        Set<String> seen = new HashSet<>();
        // The line holds a {{char}} macro and an emoji surrogate pair; the history must keep this
        // raw line while the shown reply has the macro resolved and the emoji removed.
        GuiInteractionScreen screen = turn("T3-reply", node, "> Hello {{char}} \uD83D\uDE00 there", seen);
        // Seeing Hello Braridor mid-stream shows that {{char}} became the card's name before the
        // text reached the screen.
        assertTrue(seen.contains("Hello Braridor"), seen::toString);
        assertEquals("Hello Braridor there", screen.reactionText.getText());
        assertEquals("Hello Braridor there", screen.fragment.reaction.text);
        assertEquals(Arrays.asList("> Hello {{char}} \uD83D\uDE00 there", "Hello Braridor there"), Mappet.dialogues.load("T3-reply").history);
        // Visible replies, AIInProgress cleared and regen enabled together show that the turn was
        // closed.
        assertTrue(screen.replies.isVisible());
        assertFalse(screen.AIInProgress);
        assertTrue(screen.regenEnabled);
    }

    /** Job 3: the emotion the reply names (not the first) shows its morph and fires its trigger once. */
    @Test
    void emotionPicked() throws Exception {
        // RAN is cleared so that only trigger runs from this turn are counted.
        AbstractTriggerBlock.RAN.clear();
        GuiInteractionScreen screen = turn("T3-emo", actionNode("T3-mood", "happy", "sad"), "> Why so sad today?", new HashSet<>());
        TestHost.await(() -> screen.morph.morph.get() != null);
        assertEquals("sad_face", screen.morph.morph.get().name);
        TestHost.await(() -> "sad".equals(states().get("T3-mood")));
        // The pause gives any second firing time to happen before the check for exactly one run.
        Thread.sleep(300);
        assertEquals(Collections.singletonList("StateTriggerBlock: T3-mood"), AbstractTriggerBlock.RAN);
    }

    /** Job 3: complex action ids go through the action prompt; with macros on, {{emo:…}} in the reply acts instead of a request. */
    @Test
    void complexAndEmoMacro() throws Exception {
        ArichatActionReactionNode complex = actionNode("T3-act", "smile", "wave");
        complex.complex = true;
        // With complex set, each description carries a {{char}} macro and reads as an action,
        // which the action prompt is built from.
        complex.emotions.forEach(e -> e.description = "{{char}} does a " + e.name);
        GuiInteractionScreen screen = turn("T3-complex", complex, "> I wave at you", new HashSet<>());
        TestHost.await(() -> screen.morph.morph.get() != null);
        assertEquals("wave_face", screen.morph.morph.get().name);
        TestHost.await(() -> "wave".equals(states().get("T3-act")));

        ArichatActionReactionNode macros = actionNode("T3-macro", "happy", "sad");
        macros.macros = true;
        // With macros on, the player's line itself ends in {{emo:sad}}.
        GuiInteractionScreen shown = turn("T3-macros", macros, "> Fine, thanks {{emo:sad}}", new HashSet<>());
        // The state is already sad when turn returns, without polling, while the morph is checked
        // only after a pause.
        assertEquals("sad", states().get("T3-macro"));
        Thread.sleep(500);
        assertEquals("sad_face", shown.morph.morph.get().name);
        assertEquals("Fine, thanks", shown.reactionText.getText().trim());
        Dialogue dialogue = Mappet.dialogues.load("T3-macros");
        // The stored reply keeps no macro braces, and the shown text trimmed is just Fine, thanks.
        assertFalse(dialogue.history.get(dialogue.history.size() - 1).contains("{{"));
    }

    /** Job 4: a prompt node answers its prompt with macros resolved for the Assistant. */
    @Test
    void promptNode() throws Exception {
        Dialogue dialogue = Mappet.dialogues.load("T3-prompt");
        GuiInteractionScreen screen = TestHost.openScreen("T3-prompt", "...");
        AtomicBoolean done = new AtomicBoolean();
        // No node or card is set on this screen, so {{user}} resolves to Player and {{char}} to
        // Assistant.
        DialogueGenerator.generatePromptResponse(UUID.randomUUID(), "Greet {{user}} as {{char}}", dialogue, SERVER, screen.fragment.reaction, () -> done.set(true));
        TestHost.await(done::get);
        assertEquals("Greet Player as Assistant", screen.reactionText.getText());
        // Nothing was appended before the call, so the history holds only the resolved reply.
        assertEquals(Collections.singletonList("Greet Player as Assistant"), dialogue.history);
    }

    /** Job 5: regenerate replaces the shown reply with a new one from the server, stores it and unlocks the screen. */
    @Test
    void regenerate() throws Exception {
        Dialogue dialogue = Mappet.dialogues.load("T3-regen");
        // The history ends with the player's line and the old reply that regeneration replaces.
        dialogue.history.addAll(Arrays.asList("> Hi", "Old reply"));
        GuiInteractionScreen screen = TestHost.openScreen("T3-regen", "Old reply");
        ArichatReactionNode node = new ArichatReactionNode();
        node.card = "braridor.png";
        screen.fragment.reaction.ai = true;
        screen.fragment.reaction.node = node;
        // A random dialogueIDAI is set so the check below can see it replaced by the uuid passed
        // to regenerateResponse.
        screen.fragment.reaction.dialogueIDAI = UUID.randomUUID();
        screen.AIInProgress = true;
        screen.replies.setVisible(false);
        UUID uuid = UUID.randomUUID();
        AtomicBoolean done = new AtomicBoolean();
        DialogueGenerator.regenerateResponse(uuid, () -> done.set(true));
        TestHost.await(done::get);
        // This is the server's answer for the regenerated prompt, and it must appear on screen, in
        // the fragment and as the last history entry.
        String reply = "Braridor has set up camp by the road and meets Player, who is passing by.";
        assertEquals(reply, screen.reactionText.getText());
        assertEquals(reply, screen.fragment.reaction.text);
        assertEquals(uuid, screen.fragment.reaction.dialogueIDAI);
        assertEquals(reply, dialogue.history.get(dialogue.history.size() - 1));
        assertTrue(screen.replies.isVisible());
        assertFalse(screen.AIInProgress);
        assertTrue(screen.regenEnabled);
    }

    /** Job 6: the summary, macros run once, is stored in the player's states for the dialogue, shown locally and read back by {{summary}}. */
    @Test
    void summary() throws Exception {
        ArichatReactionNode node = new ArichatReactionNode();
        node.card = "braridor.png";
        AtomicBoolean done = new AtomicBoolean();
        // The history passed in has a player line with an emoji; the stored summary must come back
        // as We met at the old bridge, without the > prefix or the emoji.
        SummaryGenerator.generateSummary("T3-sum", node, Arrays.asList("Hello there", "> We met at the old bridge \uD83C\uDF09"), "", CLIENT, () -> done.set(true));
        TestHost.await(done::get);
        String stored = Character.get(SERVER).getStates().getSummary("T3-sum");
        assertEquals(stored, GuiInteractionScreen.localSummary);
        Dialogue dialogue = Mappet.dialogues.load("T3-sum");
        Character.get(CLIENT).setDialogue(dialogue);
        Conversation conversation = new Conversation("Player", ClientProxy.cardList.getImageCardByFilename("braridor.png").card, null);
        dialogue.summarise = true;
        // With summarise on, {{summary}} expands to the stored text wrapped as [Summary: …]
        // followed by a newline; with it off, it expands to nothing.
        assertEquals("[Summary: " + stored + "]\n", MacroProcessor.process("{{summary}}", new MacroContext(conversation, CLIENT, null)));
        dialogue.summarise = false;
        assertEquals("", MacroProcessor.process("{{summary}}", new MacroContext(conversation, CLIENT, null)));
        // The client's dialogue is cleared so later tests do not resolve macros against this one.
        Character.get(CLIENT).setDialogue(null);
        assertEquals("We met at the old bridge", stored);
        done.set(false);
        SummaryGenerator.generateSummary("T3-sum", node, Arrays.asList("Hello there", "> I wave {{emo:smile}} goodbye"), "", CLIENT, () -> done.set(true));
        TestHost.await(done::get);
        assertEquals("I wave  goodbye", Character.get(SERVER).getStates().getSummary("T3-sum"));
    }
}
