/*
 * Tests the Arichat dialogue nodes inside Mappet. Panels are found through GuiEventPanel.PANELS,
 * driven by typing and clicking, and checked by the node fields they fill. The tests open overlays
 * and save through them, and every node type is sent through an NBT round trip. The small helpers
 * create nodes by their registered type name, open a node's panel, find a direct child element and
 * take the topmost overlay. TestHost.start runs once, before every test in the class.
 */
package braridor.mappet.client.gui.nodes.dialogues;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import braridor.mappet.Mappet;
import braridor.mappet.api.dialogues.DialogueInputFragment;
import braridor.mappet.api.dialogues.nodes.*;
import braridor.mappet.api.triggers.blocks.StateTriggerBlock;
import braridor.mappet.client.gui.GuiMappetDashboard;
import braridor.mappet.client.gui.nodes.GuiDialogueNodePanel;
import braridor.mappet.client.gui.panels.GuiEventPanel;
import braridor.mappet.client.gui.triggers.GuiTriggerElement;
import braridor.mappet.client.gui.utils.overlays.GuiOverlay;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.IGuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.metamorph.api.morphs.AbstractMorph;
import braridor.metamorph.client.gui.creative.GuiNestedEdit;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NBTTagCompound;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.client.gui.GuiEmotionPanel;
import zenriria.arichatclassic.client.gui.GuiEmotionPromptPanel;
import zenriria.arichatclassic.client.gui.config.GuiSystempormptEditorOverlayPanel;
import zenriria.arichatclassic.common.Emotion;

@SuppressWarnings("unchecked")
public class NodesTest {
    @BeforeAll
    static void start() throws Exception {
        // Started once for the whole class, before any node, panel or overlay is created.
        TestHost.start();
    }

    static <T> T node(String type) {
        // The unchecked cast makes the node fit any declared type; a wrong type fails only where
        // the result is assigned.
        return (T) Mappet.dialogueNodes.create(type);
    }

    static <P> P open(DialogueNode node) throws Exception {
        // The panel class is looked up by the node's class and built through its Minecraft
        // constructor. A node type without a registered panel fails on that lookup.
        GuiDialogueNodePanel<DialogueNode> p = GuiEventPanel.PANELS.get(node.getClass()).getConstructor(Minecraft.class).newInstance(Minecraft.func_71410_x());
        p.set(node);
        return (P) p;
    }

    static <T> T find(GuiElement parent, Class<T> type) {
        // Only direct children are searched, and the first match wins; null means no child of that
        // type.
        for (IGuiElement e : parent.getChildren()) if (type.isInstance(e)) return type.cast(e);
        return null;
    }

    static <T> T overlay() {
        // The last opened overlay is the topmost one; with no overlay open this throws.
        return (T) GuiOverlay.OPEN.get(GuiOverlay.OPEN.size() - 1);
    }

    /** Job 13: registered node types' panels (GuiEventPanel.PANELS) write card, system prompt, prompt, input, text. */
    @Test
    void panelsWriteIntoNodes() throws Exception {
        ArichatReactionNode r = node("aireaction");
        GuiArichatReactionNodePanel<?> reaction = open(r);
        // A name that matches no card file is still stored, and the panel then shows its unknown
        // state.
        reaction.card.name.type("VER");
        assertEquals("VER", r.card);
        assertTrue(!reaction.card.known.isVisible() && reaction.card.unknown.isVisible());
        int i = 0;
        while (!reaction.card.found.getList().get(i).filename.equals("vera.png")) i++;
        reaction.card.found.pick(i);
        assertEquals("vera.png", r.card);
        assertTrue(reaction.card.known.isVisible() && !reaction.card.unknown.isVisible());

        File other = new File(ClientProxy.syspromptFolder, "other.json");
        // A temporary prompt file with content but no "name"; the finally deletes it even when an
        // assertion fails.
        Files.write(other.toPath(), "{\"content\": \"Be terse.\"}".getBytes("UTF-8"));
        try {
            reaction.sysprompt.clickItself();
            GuiSystempormptEditorOverlayPanel prompts = overlay();
            // Finds the list entry for that file. The list is checked only after the file is
            // written, since the overlay opens after the write.
            for (i = 0; !prompts.list.getList().get(i).file.equals(other); ) i++;
            prompts.list.pick(i);
            prompts.onClose();
            // Only the content is checked; under Sysprompt.load the name would fall back to
            // "other".
            assertEquals("Be terse.", r.sysprompt.content);
        } finally {
            other.delete();
        }

        ArichatFirstReactionNode f = node("firstreaction");
        ((GuiFirstReactionNodePanel) open(f)).card.name.type("vera.png");
        // The first reaction panel stores the typed card name as it is.
        assertEquals("vera.png", f.card);
        ArichatPromptReactionNode p = node("aipromptreaction");
        ((GuiArichatPromptReactionNodePanel) open(p)).prompt.type("Describe {{char}}.");
        // The prompt is stored verbatim; its {{char}} macro is not expanded when saved.
        assertEquals("Describe {{char}}.", p.fullPrompt);
        UserReplyNode u = node("userreply");
        ((GuiUserReplyNodeNodePanel) open(u)).input.type("Ask: ");
        // A user reply node keeps the typed prefix in the input field of its DialogueInputFragment
        // message.
        assertEquals("Ask: ", ((DialogueInputFragment) u.message).input);
        HistoryNode h = node("history");
        ((GuiArichatHistoryNodePanel) open(h)).reaction.type("We met.");
        // The history panel's reaction field writes into the node's message text.
        assertEquals("We met.", h.message.text);
    }

    /** Job 13: action panel: emotions overlay (name, morph, trigger), emotion prompt overlay, toggles. */
    @Test
    void actionPanelWritesEmotions() throws Exception {
        ArichatActionReactionNode a = node("aiactionreaction");
        GuiArichatActionReactionNodePanel action = open(a);
        action.emotions.clickItself();
        GuiEmotionPanel emotions = overlay();
        ((GuiIconElement) emotions.icons.getChildren().get(0)).clickItself();
        // The test relies on the layout: the first icon is clicked, and the emotion editor is
        // taken as the second child of the content.
        GuiElement editor = (GuiElement) emotions.content.getChildren().get(1);
        find(editor, GuiTextElement.class).type("happy");
        // Opens the morph picker, and the dashboard's morphCallback then delivers the morph the
        // way a pick in that picker would.
        find(editor, GuiNestedEdit.class).callback.accept(false);
        AbstractMorph morph = new AbstractMorph();
        morph.name = "blockbuster.alex";
        GuiMappetDashboard.get(null).morphCallback.accept(morph);
        StateTriggerBlock block = new StateTriggerBlock();
        block.string = "mood";
        find(editor, GuiTriggerElement.class).trigger.blocks.add(block);
        emotions.onClose();
        // Closing the overlay must also remove it from GuiOverlay.OPEN.
        assertFalse(GuiOverlay.OPEN.contains(emotions));
        Emotion e = a.emotions.get(0);
        // A single string checks the name, the morph and the trigger's state block of the new
        // emotion at once.
        assertEquals("happy blockbuster.alex mood", e.name + " " + e.morph.name + " " + e.trigger.blocks.get(0).string);

        action.emotionPrompt.clickItself();
        GuiEmotionPromptPanel prompt = overlay();
        prompt.simple.type("One of {{labels}}");
        prompt.complex.type("An id of {{labels}}");
        prompt.onClose();
        // Both prompt fields are checked after closing, so the overlay must have written them by
        // the time it closes.
        assertEquals("One of {{labels}}|An id of {{labels}}", a.emotionPrompt.simple + "|" + a.emotionPrompt.complex);

        action.complex.clickItself();
        action.macros.clickItself();
        // Each click flips one toggle, so this expects both to start off and to be on after one
        // click each.
        assertTrue(a.complex && a.macros);
    }

    static <T extends DialogueNode> T trip(T node) {
        // The node is written to NBT, read into a fresh node of the same registered type, and
        // written again. The two tags must be equal, so every field the node writes must also be
        // read back.
        NBTTagCompound tag = node.serializeNBT();
        T back = node(Mappet.dialogueNodes.getType(node.getClass()));
        back.deserializeNBT(tag);
        assertEquals(tag, back.serializeNBT());
        return back;
    }

    /** Job 13: every node type keeps its own fields through NBT. */
    @Test
    void nodesSurviveNbt() {
        ArichatFirstReactionNode f = node("firstreaction");
        f.card = "vera.png";
        assertEquals("vera.png", trip(f).card);
        ArichatPromptReactionNode p = node("aipromptreaction");
        p.fullPrompt = "Full";
        p = trip(p);
        // Besides fullPrompt, the message's ai flag must survive the round trip.
        assertTrue(p.message.ai && p.fullPrompt.equals("Full"));
        ArichatReactionNode r = node("aireaction");
        r.card = "braridor.png";
        r.sysprompt.content = "Stay in role.";
        r = trip(r);
        // Both the card and the nested system prompt content must survive the round trip.
        assertEquals("braridor.png Stay in role.", r.card + " " + r.sysprompt.content);
        ArichatActionReactionNode a = node("aiactionreaction");
        a.complex = a.macros = true;
        Emotion e = new Emotion();
        e.description = "furious";
        StateTriggerBlock block = new StateTriggerBlock();
        block.value = "angry";
        e.trigger.blocks.add(block);
        a.emotions.add(e);
        a.emotionPrompt.simple = "S";
        a = trip(a);
        e = a.emotions.get(0);
        assertTrue(a.complex && a.macros);
        // The morph is never set in this test, so this expects the name an Emotion starts with,
        // "blockbuster.fred", to survive the round trip.
        assertEquals("S furious blockbuster.fred angry", a.emotionPrompt.simple + " " + e.description + " " + e.morph.name + " "
                + ((StateTriggerBlock) e.trigger.blocks.get(0)).value);
        UserReplyNode u = node("userreply");
        ((DialogueInputFragment) u.message).input = "Say: ";
        assertEquals("Say: ", ((DialogueInputFragment) trip(u).message).input);
        // The history node is only checked through trip's tag comparison.
        trip((HistoryNode) node("history"));
    }
}
