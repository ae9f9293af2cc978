/*
 * Checks the mod's host-side jobs end to end inside the one game that TestHost starts: start-up
 * files and loaded settings, dialogue packets, error reporting on a failed request, js output
 * macros and card texture loading. The tests share the game directory, the players and the static
 * ArichatClassic settings. For that reason failedRequest restores the OpenRouter key and API mode
 * in finally blocks, and outputMacros restores op status and hideMacros. Screens come from
 * TestHost.openScreen, and asynchronous results are polled with TestHost.await, which throws once
 * its timeout passes.
 */
package zenriria.arichatclassic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.Dialogue;
import braridor.mappet.api.triggers.Trigger;
import braridor.mappet.api.triggers.blocks.StateTriggerBlock;
import braridor.mappet.capabilities.character.Character;
import braridor.mappet.client.gui.GuiInteractionScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ResourceLocation;
import zenriria.arichatclassic.api.DialogueGenerator;
import zenriria.arichatclassic.client.ArichatClassicPack;
import zenriria.arichatclassic.common.Emotion;
import zenriria.arichatclassic.engine.CharacterCard;
import zenriria.arichatclassic.engine.prompt.JsMacroPostProcessor;
import zenriria.arichatclassic.network.Dispatcher;
import zenriria.arichatclassic.network.common.PacketDialogueHistory;
import zenriria.arichatclassic.network.common.PacketStoreDialogue;
import zenriria.arichatclassic.network.common.PacketTrigger;
import zenriria.arichatclassic.utils.ImageUtil;

class HostJobsTest {
    /**
     * One client instance serves every test here; serverPlayer is the player whose states the
     * server packets change, and field_71439_g is the player whose messages list collects chat
     * lines.
     */
    static final Minecraft MC = Minecraft.func_71410_x();

    @BeforeAll
    static void start() throws Exception {
        // TestHost.start returns early once its server exists, so only the first test class to run
        // launches the server and loads the mod, and every class after it reuses that game.
        TestHost.start();
    }

    /** Job 1: start-up registers config, seeds folders, converts cards, loads prompts and checks the connection. */
    @Test
    void startUp() throws Exception {
        // The JSON that TestHost writes names kobold_url but not hide_macros, so finding
        // hide_macros as a quoted key shows that start-up rewrote the file with the registered
        // settings.
        String config = new String(Files.readAllBytes(new File(TestHost.gameDir, "config/arichatclassic.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(config.contains("\"kobold_url\"") && config.contains("\"hide_macros\""), config);
        File dir = new File(TestHost.gameDir, "config/arichatclassic");
        // Each seeded default must exist as a regular file under the mod's config folder; the path
        // is passed as the failure message so the missing one is named.
        for (String f : new String[]{"cards/braridor.png", "presets/default.json", "instructs/default.json", "sysprompt/roleplay.json", " sumprompt/default.json"})
            assertTrue(new File(dir, f).isFile(), f);
        // No vera.json sits in cards, so the name, description and tags checked next come from
        // CharacterCard.fromPng reading the vera card by its base name.
        assertFalse(new File(dir, "cards/vera.json").exists());
        CharacterCard vera = CharacterCard.fromPng("vera");
        assertEquals("Vera", vera.name);
        assertEquals("A lighthouse keeper.", vera.description);
        assertTrue(vera.tags.contains("sea"));
        assertTrue(ClientProxy.cardList.hasImageCard("braridor.png") && ClientProxy.cardList.hasImageCard("vera.png"));
        // These values come from the seeded preset, instruct, summary and sysprompt files loaded
        // at start-up; the sysprompt list must hold roleplay at index 0.
        assertEquals(200, ArichatClassic.settings.max_length);
        assertEquals("### Instruction:", ArichatClassic.instructSettings.input_sequence);
        assertEquals("default", ArichatClassic.summarySettings.name);
        assertEquals("roleplay", ArichatClassic.syspromptList.get(0).name);
        // The connection check finishes asynchronously, so model is only read after connected has
        // turned true.
        TestHost.await(() -> ArichatClassic.connected);
        assertEquals("koboldcpp/standin-7b", ArichatClassic.model);
    }

    /** Job 16: the host's dialogue packets store the story, restore history and fire a trigger only when it is one of the last emotions'. */
    @Test
    void dialoguePackets() {
        EntityPlayerMP player = MC.serverPlayer;
        Dialogue off = Mappet.dialogues.load("j16-off");
        Dialogue on = Mappet.dialogues.load("j16-on");
        on.store = true;
        // The player's current dialogue decides where each PacketStoreDialogue lands, so
        // setDialogue has to run before each send.
        Character.get(player).setDialogue(off);
        Dispatcher.sendToServer(new PacketStoreDialogue("story A"));
        Character.get(player).setDialogue(on);
        Dispatcher.sendToServer(new PacketStoreDialogue("story B"));
        // store was set only on j16-on, so story A is not kept for j16-off and getStory returns
        // the empty string, while j16-on holds story B.
        assertEquals("", Character.get(player).getStates().getStory("j16-off"));
        assertEquals("story B", Character.get(player).getStates().getStory("j16-on"));

        GuiInteractionScreen screen = TestHost.openScreen("j16-on", "Hello");
        // The history packet travels from the server to the player and replaces the open screen's
        // history with the newline-joined text.
        Dispatcher.sendTo(new PacketDialogueHistory("Hello\nHi there"), player);
        assertEquals("Hello\nHi there", screen.history);

        Trigger trigger = new Trigger();
        StateTriggerBlock block = new StateTriggerBlock();
        block.string = "j16_state";
        block.value = "fired";
        trigger.blocks.add(block);
        // lastemo does not yet hold an emotion with this trigger, so the packet must leave
        // j16_state empty.
        Dispatcher.sendToServer(new PacketTrigger(trigger.serializeNBT(), player.func_145782_y()));
        assertEquals("", Character.get(player).getStates().getString("j16_state"));
        Emotion emotion = new Emotion();
        emotion.trigger = trigger;
        // With the trigger now owned by the only emotion in lastemo, the same serialized trigger
        // is accepted and its StateTriggerBlock sets j16_state to fired.
        ArichatClassic.lastemo = Collections.singletonList(emotion);
        Dispatcher.sendToServer(new PacketTrigger(trigger.serializeNBT(), player.func_145782_y()));
        assertEquals("fired", Character.get(player).getStates().getString("j16_state"));
    }

    /** Job 17: a failed request shows the error to the player and unlocks the dialogue screen. */
    @Test
    void failedRequest() throws Exception {
        // API mode 1 with an empty openrouterKey makes the request fail; the finally block puts
        // back test-key and mode 0, which the other tests rely on.
        ArichatClassic.mainAPIMod.set(1);
        ArichatClassic.openrouterKey.set("");
        try {
            // Clearing the messages first means the error check below can only match a line from
            // this request.
            MC.field_71439_g.messages.clear();
            GuiInteractionScreen screen = TestHost.openScreen("j17", "Hello");
            // AIInProgress is set by hand, as a running turn would set it, so the test can see the
            // failure path clear it.
            screen.AIInProgress = true;
            DialogueGenerator.generatePromptResponse(UUID.randomUUID(), "Say hi", Mappet.dialogues.load("j17"), MC.serverPlayer, screen.fragment.reaction, () -> {});
            // regenEnabled turning true marks the screen as unlocked; by then AIInProgress must be
            // false and one chat line must be framed by [ARICHAT CLASSIC: and ].
            TestHost.await(() -> screen.regenEnabled);
            assertFalse(screen.AIInProgress);
            assertTrue(MC.field_71439_g.messages.stream().anyMatch(m -> m.startsWith("[ARICHAT CLASSIC: ") && m.endsWith("]")), MC.field_71439_g.messages.toString());
        } finally {
            ArichatClassic.openrouterKey.set("test-key");
            ArichatClassic.mainAPIMod.set(0);
        }
    }

    /** Job 8: {{js:…}} output macros run on the server only for an op and are hidden on screen with hide_macros; an empty one is only dropped. */
    @Test
    void outputMacros() throws Exception {
        // The second macro names this script by file name; when the script runs it adds file ran
        // to the server player's messages.
        File script = new File(TestHost.gameDir, "config/mappet/scripts/j8.js");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "c.player.messages.add('file ran')".getBytes(StandardCharsets.UTF_8));
        ArichatClassic.mainAPIMod.set(0);
        ArichatClassic.streamResponse.set(true);
        // The reply holds an inline-code macro and a file macro between plain words, and the
        // prompt asks the server to reply with exactly this text.
        String reply = "Hi {{js:c.player.messages.add('code-ran')}} {{js:j8.js}} done";
        try {
            // The non-op pass runs with hideMacros off and the op pass with it on, so {{js: text
            // is expected on screen exactly when the player is not an op.
            for (boolean op : new boolean[]{false, true}) {
                MC.serverPlayer.op = op;
                MC.serverPlayer.messages.clear();
                ArichatClassic.hideMacros.set(op);
                GuiInteractionScreen screen = TestHost.openScreen("j8", "Hello");
                Set<String> shown = new HashSet<>();
                DialogueGenerator.generatePromptResponse(UUID.randomUUID(), "Reply with:\n" + reply, Mappet.dialogues.load("j8"), MC.serverPlayer, screen.fragment.reaction, () -> {});
                // Streaming is on, so every polled screen text is collected until fragmentEvents
                // rises above zero; the checks then look at any text seen, not only the last.
                TestHost.await(() -> {
                    shown.add(screen.reactionText.getText());
                    return screen.fragmentEvents > 0;
                });
                assertEquals(op, !shown.stream().anyMatch(s -> s.contains("{{js:")), shown.toString());
                assertTrue(shown.stream().anyMatch(s -> s.startsWith("Hi") && s.contains("done")), shown.toString());
                // Each macro that runs adds one message, so an op ends with 2 and a non-op with 0.
                assertEquals(op ? 2 : 0, MC.serverPlayer.messages.size(), MC.serverPlayer.messages.toString());
                if (op) assertTrue(MC.serverPlayer.messages.contains("code-ran") && MC.serverPlayer.messages.contains("file ran"));
            }
            // A macro holding only a space is removed and runs nothing, so the spaces on both
            // sides stay: Hi, two spaces, done.
            assertEquals("Hi  done", JsMacroPostProcessor.process("Hi {{js: }} done", MC.field_71439_g));
        } finally {
            MC.serverPlayer.op = false;
            ArichatClassic.hideMacros.set(true);
        }
    }

    /** Job 18: a card picture is read through the pack and handed to the renderer, whose GL failure the scheduler logs. */
    @Test
    void cardTexture() {
        // A texture for the card's location in the mod's pack domain is registered so handleImage
        // reaches the renderer; finally removes it again.
        ResourceLocation location = new ResourceLocation(ArichatClassicPack.ARICHAT_DOMAIN, "braridor.png");
        MC.field_71446_o.textures.put(location, () -> 7);
        // Standard output and error are swapped for buffers so the log lines can be read; they are
        // restored before the asserts, so a failure still prints normally.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream outBuf = new ByteArrayOutputStream(), errBuf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBuf, true));
        System.setErr(new PrintStream(errBuf, true));
        try {
            ImageUtil.handleImage("braridor.png");
        } finally {
            System.setOut(out);
            System.setErr(err);
            MC.field_71446_o.textures.remove(location);
        }
        // The GL failure must be logged on the error stream as a client-thread ERROR line that
        // mentions lwjgl, and standard output must not carry the mod's own error prefix.
        assertTrue(errBuf.toString().contains("[Client thread/ERROR]: ") && errBuf.toString().toLowerCase().contains("lwjgl"), errBuf.toString());
        assertFalse(outBuf.toString().contains("ARICHAT CLASSIC:"), outBuf.toString());
    }
}
