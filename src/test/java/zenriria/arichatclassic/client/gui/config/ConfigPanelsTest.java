/*
 * Opens each settings editor overlay the way a player would, by clicking the button a config value
 * supplies, then drives its file list and field controls. Each test checks both the in-memory
 * settings and the JSON files on disk. open returns the newest entry of GuiOverlay.OPEN, and
 * control finds an editor's input by the label placed just before it in the scroll. The tests
 * write extra preset, instruct, summary and system prompt files into shared folders. restore
 * reloads every default.json and deletes those files after each test, so no active choice or file
 * carries into the next.
 */
package zenriria.arichatclassic.client.gui.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import braridor.mappet.client.gui.utils.overlays.GuiOverlay;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.IGuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTrackpadElement;
import braridor.mclib.client.gui.framework.elements.utils.GuiLabel;
import braridor.mclib.config.values.IConfigGuiProvider;
import net.minecraft.client.Minecraft;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.engine.GenerationSettings;
import zenriria.arichatclassic.engine.InstructSettings;
import zenriria.arichatclassic.engine.SummarySettings;
import zenriria.arichatclassic.engine.prompt.Sysprompt;

class ConfigPanelsTest {
    static final Minecraft MC = Minecraft.func_71410_x();

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    @AfterEach
    void restore() {
        // Each line sets both the config value's file name and the static settings object, so the
        // two stay in step as the editors keep them.
        ArichatClassic.profileSettings.set("default.json", ArichatClassic.settings = GenerationSettings.loadFromFile(new File(ClientProxy.presetsFolder, "default.json")));
        ArichatClassic.valueInstruct.set("default.json", ArichatClassic.instructSettings = InstructSettings.loadFromFile(new File(ClientProxy.instructFolder, "default.json")));
        ArichatClassic.valueSummary.set("default.json", ArichatClassic.summarySettings = SummarySettings.loadFromFile(new File(ClientProxy.summaryFolder, "default.json")));
        // File.delete only returns false for a file that was never created, so every test can
        // share this one list.
        for (File f : new File[] {new File(ClientProxy.presetsFolder, "fast.json"), new File(ClientProxy.instructFolder, "alt.json"),
                new File(ClientProxy.summaryFolder, "short.json"), new File(ClientProxy.syspromptFolder, "plain.json")}) f.delete();
    }

    /**
     * The cast is unchecked: the caller's assigned type chooses the panel class, and a wrong guess
     * fails with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    static <T> T open(IConfigGuiProvider value) {
        ((GuiButtonElement) value.getFields(MC, null).get(0)).clickItself();
        // The panel just opened is the last one added to the open overlays.
        return (T) GuiOverlay.OPEN.get(GuiOverlay.OPEN.size() - 1);
    }

    /**
     * Editors lay fields out as a label followed by its control, so the control is the child after
     * the label whose text equals the field name.
     */
    static IGuiElement control(GuiElement scroll, String field) {
        List<IGuiElement> children = scroll.getChildren();
        // Stops one short of the end because a trailing label has no control after it.
        for (int i = 0; i < children.size() - 1; i++) {
            if (children.get(i) instanceof GuiLabel && ((GuiLabel) children.get(i)).label.get().equals(field)) return children.get(i + 1);
        }
        // Throwing AssertionError makes a renamed or missing field fail the test with its name in
        // the message.
        throw new AssertionError("no control for " + field);
    }

    /** Job 12: the presets editor lists the presets, a picked file becomes active, its control edits the settings, picking another or closing saves it. */
    @Test
    void presetsEditor() throws Exception {
        File fast = new File(ClientProxy.presetsFolder, "fast.json");
        // A preset holding only max_length 50 is enough for the editor to list and load it.
        Files.write(fast.toPath(), "{\"max_length\": 50}".getBytes(UTF_8));
        GuiProfileEditorOverlayPanel panel = open(ArichatClassic.profileSettings);
        // Names are captured once, so the indexes below assume picking does not reorder the list.
        List<String> names = panel.list.getList().stream().map(e -> e.file.getName()).collect(toList());
        assertTrue(names.containsAll(Arrays.asList("default.json", "fast.json")), names.toString());
        // Before any pick, the current entry is the active default.json.
        assertEquals("default.json", panel.list.getCurrentFirst().file.getName());
        panel.list.pick(names.indexOf("fast.json"));
        assertEquals("fast.json", ArichatClassic.profileSettings.getFile());
        assertEquals(50, ArichatClassic.settings.max_length);
        ((GuiTrackpadElement) control(panel.scroll, "max_length")).type(77);
        // Typing changes the live settings at once, before anything is saved.
        assertEquals(77, ArichatClassic.settings.max_length);
        // Switching presets saves the one being left, so fast.json now holds 77 on disk.
        panel.list.pick(names.indexOf("default.json"));
        assertEquals(77, GenerationSettings.loadFromFile(fast).max_length);
        panel.list.pick(names.indexOf("fast.json"));
        ((GuiTrackpadElement) control(panel.scroll, "max_length")).type(78);
        // Closing removes the panel from the open overlays and saves the active preset, which puts
        // 78 on disk.
        panel.onClose();
        assertFalse(GuiOverlay.OPEN.contains(panel));
        assertEquals(78, GenerationSettings.loadFromFile(fast).max_length);
    }

    /** Job 12: the instruct editor makes a picked instruct active, edits a field through its control and saves it on picking another and on close. */
    @Test
    void instructEditor() throws Exception {
        File alt = new File(ClientProxy.instructFolder, "alt.json");
        // REPLACE_EXISTING lets the copy succeed even if an earlier run left alt.json behind.
        Files.copy(new File(ClientProxy.instructFolder, "default.json").toPath(), alt.toPath(), StandardCopyOption.REPLACE_EXISTING);
        GuiInstructEditorOverlayPanel panel = open(ArichatClassic.valueInstruct);
        List<String> names = panel.list.getList().stream().map(e -> e.file.getName()).collect(toList());
        panel.list.pick(names.indexOf("alt.json"));
        assertEquals("alt.json", ArichatClassic.valueInstruct.getFile());
        ((GuiTextElement) control(panel.scroll, "name")).type("Alt");
        assertEquals("Alt", ArichatClassic.instructSettings.name);
        panel.list.pick(names.indexOf("default.json"));
        // As with presets, the edit reaches disk when another file is picked.
        assertEquals("Alt", InstructSettings.loadFromFile(alt).name);
        panel.list.pick(names.indexOf("alt.json"));
        ((GuiTextElement) control(panel.scroll, "name")).type("Alt2");
        panel.onClose();
        assertEquals("Alt2", InstructSettings.loadFromFile(alt).name);
    }

    /** Job 12: an edited summary prompt is saved on picking another, and the chosen one is still active when the panel reopens, whatever the instruct file is named. */
    @Test
    void summaryEditorKeepsChosenFile() throws Exception {
        // short.json carries its own name field, so it is listed alongside default.json.
        Files.write(new File(ClientProxy.summaryFolder, "short.json").toPath(), "{\"sumprompt\": \"Sum up.\", \"name\": \"short\"}".getBytes(UTF_8));
        GuiSummaryEditorOverlayPanel panel = open(ArichatClassic.valueSummary);
        List<String> names = panel.list.getList().stream().map(e -> e.file.getName()).collect(toList());
        panel.list.pick(names.indexOf("short.json"));
        ((GuiTextElement) control(panel.scroll, "sumprompt")).type("Sum up in one line.");
        // Picking default.json saves the edited short.json.
        panel.list.pick(names.indexOf("default.json"));
        assertEquals("Sum up in one line.", SummarySettings.loadFromFile(new File(ClientProxy.summaryFolder, "short.json")).sumprompt);
        panel.list.pick(names.indexOf("short.json"));
        panel.onClose();
        // Closing the summary editor leaves the instruct choice at default.json, so a summary
        // choice is stored apart from the instruct file.
        assertEquals("default.json", ArichatClassic.valueInstruct.getFile());
        // After reopening, short.json is still selected, and both the config value and the live
        // settings hold the saved prompt.
        panel = open(ArichatClassic.valueSummary);
        assertEquals("short.json", panel.list.getCurrentFirst().file.getName());
        assertEquals("short.json", ArichatClassic.valueSummary.getFile());
        assertEquals("Sum up in one line.", ArichatClassic.summarySettings.sumprompt);
        panel.onClose();
    }

    /** Job 12: the model picker lists the stand-in's models with price and context, search filters them without changing openrouter_model, picking sets it. */
    @Test
    void modelPicker() throws Exception {
        ArichatClassic.mainAPIMod.set(1);
        // The current model is kept so the finally block can put it back.
        String model = ArichatClassic.openrouterModel.get();
        try {
            GuiModelEditorOverlayPanel panel = open(ArichatClassic.openrouterModel);
            // The model list fills in some time after opening, so the test waits until it has a
            // first entry.
            TestHost.await(() -> panel.list.getCurrentFirst() != null);
            // Each display string joins the model id, two prices per 1K tokens and the context
            // size; a model without pricing shows Price not available instead.
            assertEquals(Arrays.asList("standin/tiny-chat  |  \u00a77$0.00050/$0.00150 per 1K | 8K tokens",
                    "standin/reasoner-large  |  \u00a77$0.003/$0.015 per 1K | 200K tokens",
                    "standin/free-small:free  |  \u00a77Price not available | 33K tokens"),
                    panel.list.getList().stream().map(GuiModelEditorOverlayPanel.ModelEntry::getDisplayString).collect(toList()));
            // Read after the list has loaded, so it captures whatever the loaded panel left
            // stored.
            String stored = ArichatClassic.openrouterModel.get();
            // Searching 200k keeps only the entry whose display shows 200K tokens, and filtering
            // alone must leave the stored model unchanged.
            panel.search.type("200k");
            assertEquals(Collections.singletonList("standin/reasoner-large"), panel.list.getList().stream().map(e -> e.model).collect(toList()));
            assertEquals(stored, ArichatClassic.openrouterModel.get());
            // An empty search brings back all three entries.
            panel.search.type("");
            assertEquals(3, panel.list.getList().size());
            // Index 2 is free-small:free in the order shown above; picking, unlike searching,
            // stores the model.
            panel.list.pick(2);
            assertEquals("standin/free-small:free", ArichatClassic.openrouterModel.get());
            panel.onClose();
        } finally {
            ArichatClassic.openrouterModel.set(model);
        }
    }

    /** Job 12: the system prompt picker lists the prompts and hands the picked one to its callback. */
    @Test
    void syspromptPicker() throws Exception {
        // plain.json goes into the system prompt folder next to roleplay.json, which the list is
        // also expected to show.
        File plain = new File(ClientProxy.syspromptFolder, "plain.json");
        Files.write(plain.toPath(), "{\"name\": \"plain\", \"content\": \"Answer plainly.\"}".getBytes(UTF_8));
        List<Sysprompt> picked = new ArrayList<>();
        // The panel is built directly rather than through open, with picked::add as the callback
        // that receives chosen prompts.
        GuiSystempormptEditorOverlayPanel panel = new GuiSystempormptEditorOverlayPanel(MC, Sysprompt.base(), picked::add);
        List<String> names = panel.list.getList().stream().map(e -> e.file.getName()).collect(toList());
        assertTrue(names.containsAll(Arrays.asList("roleplay.json", "plain.json")), names.toString());
        // Building the panel already reports the initial prompt, roleplay, to the callback.
        assertEquals("roleplay", picked.get(0).name);
        panel.list.pick(names.indexOf("plain.json"));
        // The latest callback entry is the picked file, checked by its content.
        assertEquals("Answer plainly.", picked.get(picked.size() - 1).content);
    }
}
