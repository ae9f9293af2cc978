/*
 * Runs template strings through MacroProcessor with a conversation built around the braridor.png
 * card and the client player, and checks the text each macro yields. run makes a fresh
 * MacroContext for every call, so variables and picks do not carry from one call to the next.
 * Tests that need them to persist build one context and reuse it. The last test formats messages
 * and system prompts with the bundled default instruct settings, then changes fields of that local
 * copy.
 */
package zenriria.arichatclassic.engine.prompt;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import braridor.mappet.api.scripts.ScriptManager;
import braridor.mappet.capabilities.character.Character;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.engine.InstructSettings;

class MacroTest {
    static final EntityPlayer PLAYER = Minecraft.func_71410_x().field_71439_g;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    static MacroContext context() {
        // Each call builds a new conversation and history list, so state set through one context
        // stays with it.
        Conversation conversation = new Conversation("Player", ClientProxy.cardList.getImageCardByFilename("braridor.png").card, Sysprompt.base());
        return new MacroContext(conversation, PLAYER, new ArrayList<>(Arrays.asList("Hello there", "> Hi")));
    }

    static String run(String template) {
        return MacroProcessor.process(template, context());
    }

    /** Job 7: {{char}}, {{user}}, card fields, {{persona}} from the Person state and {{mps:key}}. */
    @Test
    void cardAndPlayerMacros() {
        assertEquals("Braridor meets Player", run("{{char}} meets {{user}}"));
        assertTrue(run("{{description}}").startsWith("Braridor is a travelling tinkerer"), run("{{description}}"));
        assertEquals("curious, cheerful, talkative, a little absent-minded, honest", run("{{personality}}"));
        assertTrue(run("{{scenario}}").contains("Braridor has set up camp by the road and meets Player"));
        // Values put into the player's states feed the mps macro, and the Person entry feeds
        // persona.
        Map<String, Object> values = Character.get(PLAYER).getStates().values;
        values.put("Person", "A {{mps:job}} called {{user}}");
        values.put("job", "smith");
        values.put("gold", 5);
        // A number state prints as 5, and an unknown key prints as nothing.
        assertEquals("5|", run("{{mps:gold}}|{{mps:missing}}"));
        ArichatClassic.usePerson.set(false);
        // With usePerson off, persona is empty even though a Person state exists.
        assertEquals("", run("{{persona}}"));
        ArichatClassic.usePerson.set(true);
        try {
            // The Person text is expanded too, mps:job to smith and user to Player, then wrapped
            // in brackets and followed by a newline.
            assertEquals("[A smith called Player]\n", run("{{persona}}"));
        } finally {
            // usePerson goes back to off whatever the assertion did.
            ArichatClassic.usePerson.set(false);
        }
    }

    /** Job 7: dice, random and pick, world time, UTC time, reverse, variables, comments, output macros kept. */
    @Test
    void valueMacros() {
        // Fifty draws make an out-of-range roll or a value outside a and b likely to show up.
        for (int i = 0; i < 50; i++) {
            int roll = Integer.parseInt(run("{{roll:2d6}}"));
            assertTrue(roll >= 2 && roll <= 12, "roll " + roll);
            assertTrue(Arrays.asList("a", "b").contains(run("{{random:a,b}}")));
        }
        // A spec that is not dice notation yields 0.
        assertEquals("0", run("{{roll:two dice}}"));
        MacroContext context = context();
        String pick = MacroProcessor.process("{{pick:x,y,z}}", context);
        // Within one context pick repeats its first choice, so two picks equal the first result
        // twice; twenty tries make a change unlikely to slip past.
        for (int i = 0; i < 20; i++) assertEquals(pick + pick, MacroProcessor.process("{{pick:x,y,z}}{{pick:x,y,z}}", context));
        // 9 × 24000 + 7500 = 223500 ticks: 24000 per day gives day 9, and the 7500 left over, at
        // 1000 per hour from 06:00, give 13:30.
        PLAYER.field_70170_p.worldTime = 9 * 24000 + 7500;
        assertEquals("13:30 Day 9 Tuesday", run("{{time}} {{date}} {{weekday}}"));
        String utc = run("{{time_UTC+3}}");
        assertTrue(utc.matches("\\d\\d:\\d\\d:\\d\\d"), utc);
        // Seconds of the day are compared with the wall clock at UTC+3, going the shorter way
        // round midnight: 23:59:58 against 00:00:01 gives 86397, then 3, which is under the
        // 5-second limit.
        long off = Math.abs(LocalTime.parse(utc).toSecondOfDay() - LocalTime.now(ZoneOffset.ofHours(3)).toSecondOfDay());
        assertTrue(Math.min(off, 86400 - off) < 5, utc);
        assertEquals("cba", run("{{reverse:abc}}"));
        context.setVar("x", "42");
        // getvar takes the name after a double colon, and the comment macro leaves no text.
        assertEquals("x=42", MacroProcessor.process("x={{getvar::x}}{{// note}}", context));
        // js and emo macros pass through untouched.
        assertEquals("{{js:say()}} {{emo:sad}}", run("{{js:say()}} {{emo:sad}}"));
    }

    /** Job 7: {{sc:…}} runs inline code or a name.js script file with the player's context; a broken script gives nothing. */
    @Test
    void scriptMacros() throws Exception {
        // The script goes in the folder ScriptManager resolves, which is created first in case it
        // does not exist.
        File file = ScriptManager.getFile("t3greet.js");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "'hi ' + c.getPlayer().getDisplayNameString()".getBytes(StandardCharsets.UTF_8));
        // Inline code and the script file both run with c bound to the player's context, giving
        // Player and hi Player.
        assertEquals("Player hi Player", run("{{sc:c.getPlayer().getDisplayNameString()}} {{sc:t3greet.js}}"));
        // A syntax error yields empty text, leaving the two brackets side by side.
        assertEquals("[]", run("[{{sc:nope(}}]"));
    }

    /** Job 7: instruct sequences wrap history messages and the system prompt; "always" names the speaker; sequences resolve {{char}}. */
    @Test
    void instructSequences() throws Exception {
        InstructSettings instruct;
        // Parsing the bundled resource gives this test its own settings object, so changing its
        // fields below leaves the active instruct settings as they were.
        try (Reader r = new InputStreamReader(MacroTest.class.getResourceAsStream("/assets/arichatclassic/instructs/default.json"), StandardCharsets.UTF_8)) {
            instruct = InstructSettings.fromJson(new JsonParser().parse(r).getAsJsonObject());
        }
        // With the default names behavior the speaker is left out; the third argument picks the
        // instruction sequence for the player and the response sequence for the character.
        assertEquals("### Instruction:\nhi\n", InstructFormatter.formatMessage("Player", "hi", true, false, null, "Player", "Braridor", instruct));
        assertEquals("### Response:\nhello\n", InstructFormatter.formatMessage("Braridor", "hello", false, false, null, "Player", "Braridor", instruct));
        // With the defaults, the prompt comes back bare and without a trailing newline; setting
        // system_sequence below wraps it.
        assertEquals("Be kind.", InstructFormatter.formatSystemPrompt("Be kind.", "Player", "Braridor", instruct));
        instruct.names_behavior = "always";
        // The value always puts the speaker's name and a colon before the text.
        assertEquals("### Instruction:\nPlayer: hi\n", InstructFormatter.formatMessage("Player", "hi", true, false, null, "Player", "Braridor", instruct));
        instruct.system_sequence = "### System:";
        assertEquals("### System:\nBe kind.\n", InstructFormatter.formatSystemPrompt("Be kind.", "Player", "Braridor", instruct));
        instruct.names_behavior = "none";
        instruct.output_sequence = "### {{char}}:";
        // With names off, the output sequence's {{char}} is replaced by Braridor.
        assertEquals("### Braridor:\nhello\n", InstructFormatter.formatMessage("Braridor", "hello", false, false, null, "Player", "Braridor", instruct));
    }
}
