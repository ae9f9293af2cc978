/*
 * Exercises GenerationHandler and the ArichatClassicAPI wrappers against the server that TestHost
 * starts, on API modes 0 and 1, with streaming on and off, with reasoning, with emotion labels,
 * with an abort and with a missing key. run sends a prompt as either a reply generation or an
 * expression generation, collects every onUpdate string and waits for the completion callback, so
 * the last entry is the final text. mainAPIMod, streamResponse and useReasoning are shared
 * statics, so each test sets the modes it checks before it starts; only the key and max_length are
 * put back afterwards.
 */
package zenriria.arichatclassic.api;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.engine.prompt.Conversation;
import zenriria.arichatclassic.engine.prompt.EmotionPrompt;
import zenriria.arichatclassic.engine.prompt.MappetPrompt;
import zenriria.arichatclassic.engine.prompt.Sysprompt;
import zenriria.arichatclassic.utils.AbortUtil;

class BackendsTest {
    /**
     * One conversation for player name Player, with no card and an empty Sysprompt, is reused by
     * every request here that takes a conversation.
     */
    static final Conversation CONV = new Conversation("Player", null, new Sysprompt());
    /**
     * Every reply run must end with ANSWER, which is the part of REPLY's last line after Vera's
     * name.
     */
    static final String REPLY = "Player: how is the night?\nVera: the lantern burns low tonight";
    static final String ANSWER = "the lantern burns low tonight";
    /**
     * EMO is built once from an angry message and three labels, so every expression run must
     * answer angry.
     */
    static final String EMO = MappetPrompt.buildEmotionPrompt("I am so angry with you!", Arrays.asList("happy", "angry", "sad"), new EmotionPrompt());

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    static List<String> run(boolean expression, String prompt) throws Exception {
        // A CopyOnWriteArrayList lets the callback add updates while the test thread reads or
        // streams the list.
        List<String> updates = new CopyOnWriteArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        // The expression flag picks runExpressionGeneration, which returns a label; otherwise
        // runGeneration returns reply text. Both use the same callbacks.
        if (expression) GenerationHandler.runExpressionGeneration(UUID.randomUUID(), prompt, CONV, updates::add, () -> done.set(true));
        else GenerationHandler.runGeneration(UUID.randomUUID(), prompt, CONV, updates::add, () -> done.set(true));
        // If the completion callback never fires, await fails the test after its timeout.
        TestHost.await(done::get);
        return updates;
    }

    /** Job 2: a reply streamed and whole on KoboldAI and OpenRouter gives the server's text, streaming in growing updates. */
    @Test
    void replyStreamedAndWholeOnEachBackend() throws Exception {
        // Reasoning is off, so every update carries only reply text and the prefix checks below
        // hold.
        ArichatClassic.useReasoning.set(false);
        for (int mode = 0; mode < 2; mode++) {
            for (boolean stream : new boolean[] {true, false}) {
                ArichatClassic.mainAPIMod.set(mode);
                ArichatClassic.streamResponse.set(stream);
                List<String> u = run(false, REPLY);
                String at = "mode " + mode + " stream " + stream + ": " + u;
                assertEquals(ANSWER, u.get(u.size() - 1), at);
                // Each update must start with the one before it, so streamed text only grows and
                // is never rewritten.
                for (int i = 1; i < u.size(); i++) assertTrue(u.get(i).startsWith(u.get(i - 1)), at);
                // ANSWER has five words, and streaming must give five distinct texts while a whole
                // reply gives exactly one.
                assertEquals(stream ? 5 : 1, new LinkedHashSet<>(u).size(), at);
            }
        }
    }

    /** Job 2: OpenRouter streamed reasoning reaches a reply's onUpdate marked "[R]", stays out of its final text, and a prompt-style run without a conversation asks for none. */
    @Test
    void reasoningKeptOutOfFinalText() throws Exception {
        ArichatClassic.mainAPIMod.set(1);
        ArichatClassic.streamResponse.set(true);
        ArichatClassic.useReasoning.set(true);
        List<String> u = run(false, REPLY);
        // Reasoning updates start with [R] and carry text after that prefix; every other update
        // must be a prefix of ANSWER, so no reasoning leaks into the reply.
        assertTrue(u.stream().anyMatch(s -> s.startsWith("[R]") && s.length() > 3), u.toString());
        assertTrue(u.stream().filter(s -> !s.startsWith("[R]")).allMatch(ANSWER::startsWith), u.toString());
        assertEquals(ANSWER, u.get(u.size() - 1));
        List<String> plain = new CopyOnWriteArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        // This overload takes no conversation, and its updates must contain no [R] entry even
        // though useReasoning is still on.
        GenerationHandler.runGeneration(UUID.randomUUID(), REPLY, plain::add, () -> done.set(true));
        TestHost.await(done::get);
        assertEquals(ANSWER, plain.get(plain.size() - 1));
        assertTrue(plain.stream().noneMatch(s -> s.startsWith("[R]")), plain.toString());
    }

    /** Job 3: an emotion prompt answers the label the message names, on both backends. */
    @Test
    void expressionAnswersNamedLabel() throws Exception {
        for (int mode = 0; mode < 2; mode++) {
            ArichatClassic.mainAPIMod.set(mode);
            List<String> u = run(true, EMO);
            // The final update on each mode is the bare label, with no other text around it.
            assertEquals("angry", u.get(u.size() - 1), "mode " + mode);
        }
    }

    /** Job 9: ArichatClassicAPI text, expression and custom generation polled, stop, remove, count, sync with and past its timeout. */
    @Test
    void scriptingApi() throws Exception {
        ArichatClassic.mainAPIMod.set(0);
        ArichatClassic.streamResponse.set(true);
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        // Generations from earlier tests may still be counted, so counts are checked relative to
        // before.
        int before = ArichatClassicAPI.getActiveGenerationsCount();
        // The custom body caps max_length at 3, so the five counted words are cut to one two
        // three.
        JsonObject body = new JsonObject();
        body.addProperty("prompt", "Player: count\nVera: one two three four five");
        body.addProperty("max_length", 3);
        body.addProperty("stream", true);
        UUID text = ArichatClassicAPI.startTextGeneration(REPLY, CONV, p);
        UUID emo = ArichatClassicAPI.startExpressionGeneration(EMO, CONV, p);
        UUID custom = ArichatClassicAPI.startCustomGeneration(body, p);
        assertEquals(before + 3, ArichatClassicAPI.getActiveGenerationsCount());
        // The text result is null while its generation has not completed.
        assertNull(ArichatClassicAPI.getGeneratedText(text));
        TestHost.await(() -> ArichatClassicAPI.isGenerationCompleted(text) && ArichatClassicAPI.isGenerationCompleted(emo)
                && ArichatClassicAPI.isGenerationCompleted(custom));
        assertEquals(ANSWER, ArichatClassicAPI.getGeneratedText(text));
        assertEquals("angry", ArichatClassicAPI.getGeneratedText(emo));
        assertEquals("one two three", ArichatClassicAPI.getGeneratedText(custom));
        // The first stop finds the finished entry and removes it, returning true; a second stop on
        // the same id finds nothing and returns false.
        assertTrue(ArichatClassicAPI.stopGeneration(text));
        assertFalse(ArichatClassicAPI.stopGeneration(text));
        ArichatClassicAPI.removeResult(emo);
        ArichatClassicAPI.removeResult(custom);
        // After the stop and the two removals, the count is back to before, so each of these calls
        // drops its entry.
        assertEquals(before, ArichatClassicAPI.getActiveGenerationsCount());
        // A 15000 ms limit gives the full answer, a 50 ms limit returns null, and neither sync
        // call leaves an entry behind.
        assertEquals(ANSWER, ArichatClassicAPI.generateTextSync(REPLY, CONV, p, 15000));
        assertNull(ArichatClassicAPI.generateTextSync(REPLY, CONV, p, 50));
        assertEquals(before, ArichatClassicAPI.getActiveGenerationsCount());
    }

    /** Job 10: AbortUtil.abortConnection ends a long KoboldAI stream early and the task still completes. */
    @Test
    void abortEndsKoboldStream() throws Exception {
        ArichatClassic.mainAPIMod.set(0);
        ArichatClassic.streamResponse.set(true);
        int max = ArichatClassic.settings.max_length;
        // max_length is raised to 500 so the 300-word reply is not cut by length before the abort;
        // finally restores the old value.
        ArichatClassic.settings.max_length = 500;
        try {
            List<String> u = new CopyOnWriteArrayList<>();
            AtomicBoolean done = new AtomicBoolean();
            GenerationHandler.runGeneration(UUID.randomUUID(), "Player: talk\nVera: " + String.join(" ", Collections.nCopies(300, "word")),
                    CONV, u::add, () -> done.set(true));
            // After three updates the stream is known to be running, and abortConnection is called
            // then.
            TestHost.await(() -> u.size() >= 3);
            AbortUtil.abortConnection();
            TestHost.await(done::get);
            // A last update of at least 3 but fewer than 300 words shows the stream ended early,
            // yet the completion callback still ran.
            int words = u.get(u.size() - 1).split(" ").length;
            assertTrue(words >= 3 && words < 300, "words " + words);
        } finally {
            ArichatClassic.settings.max_length = max;
        }
    }

    /** Job 17: OpenRouter without a key fails into errorlog, which shows the 401 to the player; the failed reply or expression task is no longer generating. */
    @Test
    void openRouterWithoutKeyFailsIntoErrorlog() throws Exception {
        ArichatClassic.mainAPIMod.set(1);
        List<String> messages = Minecraft.func_71410_x().field_71439_g.messages;
        String key = ArichatClassic.openrouterKey.get();
        ArichatClassic.openrouterKey.set("");
        try {
            for (boolean expression : new boolean[] {false, true}) {
                // Only lines added after from are checked, and the list is copied before streaming
                // it because the error line may arrive while it is read.
                int from = messages.size();
                UUID id = UUID.randomUUID();
                AtomicBoolean done = new AtomicBoolean();
                if (expression) GenerationHandler.runExpressionGeneration(id, EMO, CONV, s -> {}, () -> done.set(true));
                else GenerationHandler.runGeneration(id, REPLY, CONV, s -> {}, () -> done.set(true));
                TestHost.await(() -> new ArrayList<>(messages).stream().skip(from)
                        .anyMatch(m -> m.startsWith("[ARICHAT CLASSIC: ") && m.contains("401") && m.endsWith("]")));
                // A failed task never calls its completion callback, and GenerationHandler no
                // longer reports it as generating.
                assertFalse(done.get());
                assertFalse(GenerationHandler.isGenerating(id));
            }
        } finally {
            ArichatClassic.openrouterKey.set(key);
        }
    }
}
