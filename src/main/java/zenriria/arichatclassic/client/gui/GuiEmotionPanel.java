/*
 * Edits a list of Emotion objects in an overlay. A list on the left shows each emotion by name,
 * and an editor on the right shows the selected emotion's name, morph, optional description and
 * trigger. The panel keeps its own ArrayList of the given emotions and wraps each one in an
 * EmotionEntry that points at the same object, so field edits write straight into that Emotion.
 * Add, remove and paste change both the list and the entries together, and updateState then hides
 * the editor when nothing is left. Closing hands the working list to the callback.
 */
package zenriria.arichatclassic.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.client.gui.config.GuiProfileOverlayPanel;
import zenriria.arichatclassic.common.Emotion;

import braridor.mappet.api.triggers.Trigger;
import braridor.mappet.client.gui.GuiMappetDashboard;
import braridor.mappet.client.gui.triggers.GuiTriggerElement;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.Icons;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.utils.Direction;
import braridor.metamorph.api.MorphUtils;
import braridor.metamorph.client.gui.creative.GuiNestedEdit;

import net.minecraft.client.Minecraft;

public class GuiEmotionPanel extends GuiProfileOverlayPanel<GuiEmotionPanel.EmotionEntry> {
    private final List<Emotion> emotions;
    private final Consumer<List<Emotion>> callback;
    private final GuiTextElement nameField;
    private final GuiTextElement descriptionField;
    private final GuiNestedEdit morphButton;
    private final GuiTriggerElement triggerButton;

    private final GuiIconElement addButton;
    private final GuiIconElement removeButton;
    private final GuiIconElement copyButton;
    private final GuiIconElement pasteButton;

    private final GuiElement editor;

    public GuiEmotionPanel(Minecraft mc, List<Emotion> emotions, Consumer<List<Emotion>> callback, boolean isComplex) {
        super(mc, IKey.lang("arichatclassic.gui.aiaction.title"));
        this.title.tooltip(IKey.lang("arichatclassic.gui.aiaction.emotion_tooltip"));
        // This is a shallow copy: adding or removing items here leaves the caller's list alone,
        // but the Emotion objects are shared and are edited in place.
        this.emotions = new ArrayList<>(emotions);
        this.callback = callback;

        // Both text fields use the same handler, which reads both fields each time, so typing in
        // either one writes back both the name and the description.
        this.nameField = new GuiTextElement(mc, 1000, (str) -> updateCurrentEmotion(str));
        this.descriptionField = new GuiTextElement(mc, 1000, (str) -> updateCurrentEmotion(str));
        this.morphButton = new GuiNestedEdit(mc, (editing) -> this.openMorphMenu(editing));
        this.triggerButton = new GuiTriggerElement(mc);

        this.addButton = new GuiIconElement(mc, Icons.ADD, (b) -> addEmotion());
        this.removeButton = new GuiIconElement(mc, Icons.REMOVE, (b) -> removeEmotion());
        this.copyButton = new GuiIconElement(mc, Icons.COPY, (b) -> copyEmotions());
        this.pasteButton = new GuiIconElement(mc, Icons.PASTE, (b) -> pasteEmotions());

        this.addButton.tooltip(IKey.lang("arichatclassic.gui.aiaction.add"), Direction.TOP);
        this.removeButton.tooltip(IKey.lang("arichatclassic.gui.aiaction.remove"), Direction.TOP);
        this.copyButton.tooltip(IKey.lang("arichatclassic.gui.aiaction.copy_all"), Direction.TOP);
        this.pasteButton.tooltip(IKey.lang("arichatclassic.gui.aiaction.paste_all"), Direction.TOP);

        // The icons are registered in the order add, remove, paste, copy.
        this.icons.add(this.addButton, this.removeButton, this.pasteButton, this.copyButton);

        // The column uses margin and spacing of 10 and always holds the name and morph rows; the
        // description row is added only when isComplex is set.
        this.editor = Elements.column(mc, 10, 10, new GuiElement[]{
                Elements.label(IKey.lang("arichatclassic.gui.aiaction.name")),
                this.nameField,
                Elements.label(IKey.lang("arichatclassic.gui.aiaction.morph")),
                this.morphButton
        });
        if (isComplex) {
            this.editor.add(Elements.label(IKey.lang("arichatclassic.gui.aiaction.description")).tooltip(IKey.lang("arichatclassic.gui.aiaction.description_tooltip")));
            this.editor.add(this.descriptionField);
        }
        this.editor.add(Elements.label(IKey.lang("arichatclassic.gui.aiaction.trigger")));
        this.editor.add(this.triggerButton);
        // The editor starts at 30% of the content width and is half of it wide, so it sits beside
        // the list, which takes the first 30%.
        this.editor.flex().relative(this.content).x(0.3F).w(0.5F).h(1.0F);
        this.list.flex().w(0.3F);

        this.content.add(this.editor);

        this.loadEmotions();
        this.updateState();
    }

    /**
     * Rebuilds the list entries from this.emotions and selects the first one, if there is one, so
     * that the editor shows its values.
     */
    private void loadEmotions() {
        this.list.clear();
        
        for (Emotion emotion : this.emotions) {
            this.list.add(new EmotionEntry(emotion));
        }

        if (!this.list.getList().isEmpty()) {
            this.list.setIndex(0);
            this.pickItem(this.list.getCurrentFirst(), true);
        }

        this.updateState();
    }

    /**
     * This must run after every change to the list; with zero entries the editor is hidden and
     * disabled, remove and copy are turned off, and the fields are reset.
     */
    private void updateState() {
        boolean hasElements = !this.list.getList().isEmpty();
        this.editor.setVisible(hasElements);
        this.editor.setEnabled(hasElements);
        this.removeButton.setEnabled(hasElements);
        this.copyButton.setEnabled(hasElements);

        if (!hasElements) {
            this.clearFields();
        }
    }

    /**
     * The new emotion goes to the end of both collections and becomes the current entry;
     * updateFields then loads its default values into the editor.
     */
    private void addEmotion() {
        Emotion emotion = new Emotion();
        this.emotions.add(emotion);
        
        EmotionEntry entry = new EmotionEntry(emotion);
        this.list.add(entry);
        this.list.setCurrent(entry);

        this.updateFields();
        this.updateState();
    }

    /**
     * After a removal the selection moves to the entry before the removed one, or stays at index
     * 0. For example, removing index 2 of 4 selects index 1, and removing index 0 of 3 selects the
     * entry that has moved up to index 0.
     */
    private void removeEmotion() {
        EmotionEntry entry = this.list.getCurrentFirst();

        if (entry != null) {
            int index = this.list.getList().indexOf(entry);
            this.emotions.remove(entry.emotion);
            this.list.remove(entry);

            if (!this.list.getList().isEmpty()) {
                if (index > 0) {
                    index -= 1;
                }

                this.list.setIndex(index);
                this.pickItem(this.list.getCurrentFirst(), true);
            } else {
                this.clearFields();
            }
        }

        this.updateState();
    }
    
    /**
     * Serializes every emotion into a list under the key "Emotions" in one compound and passes
     * that compound's text form to GuiScreen; pasteEmotions reads the same layout back.
     */
    private void copyEmotions() {
        net.minecraft.nbt.NBTTagList list = new net.minecraft.nbt.NBTTagList();
        for (Emotion emotion : this.emotions) {
            list.func_74742_a(emotion.serializeNBT());
        }
        net.minecraft.nbt.NBTTagCompound compound = new net.minecraft.nbt.NBTTagCompound();
        compound.func_74782_a("Emotions", list);
        net.minecraft.client.gui.GuiScreen.func_146275_d(compound.toString());
    }

    /**
     * The text is parsed and the "Emotions" list is read before anything is cleared, so input that
     * cannot be parsed leaves the current emotions unchanged. An error partway through the loop
     * can leave only part of the pasted list loaded. In both cases the finally block still runs
     * updateState.
     */
    private void pasteEmotions() {
        try {
            String data = net.minecraft.client.gui.GuiScreen.func_146277_j();
            net.minecraft.nbt.NBTTagCompound compound = net.minecraft.nbt.JsonToNBT.func_180713_a(data);
            net.minecraft.nbt.NBTTagList list = compound.func_150295_c("Emotions", 10);
            
            this.emotions.clear();
            this.list.clear();
            
            for (int i = 0; i < list.func_74745_c(); i++) {
                Emotion emotion = new Emotion();
                emotion.deserializeNBT(list.func_150305_b(i));
                this.emotions.add(emotion);
                this.list.add(new EmotionEntry(emotion));
            }
            
            if (!this.list.getList().isEmpty()) {
                this.list.setIndex(0);
                this.pickItem(this.list.getCurrentFirst(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.updateState();
        }
    }

    /**
     * Does nothing when no entry is selected. The chosen morph is stored as a MorphUtils copy,
     * while the button is given the morph that the menu returned.
     */
    private void openMorphMenu(boolean editing) {
        EmotionEntry entry = this.list.getCurrentFirst();

        if (entry != null) {
            GuiMappetDashboard.get(this.mc).openMorphMenu(this.getParentContainer(), editing, entry.emotion.morph, (m) -> {
                entry.emotion.morph = MorphUtils.copy(m);
                this.morphButton.setMorph(m);
            });
        }
    }

    /**
     * The argument is ignored; the current entry gets both field texts, and the list is then
     * updated. When isComplex is off the description field is hidden, but updateFields still fills
     * it, so the stored description is written back unchanged.
     */
    private void updateCurrentEmotion(String unused) {
        EmotionEntry entry = this.list.getCurrentFirst();
        if (entry != null) {
            entry.emotion.name = this.nameField.field.func_146179_b();
            entry.emotion.description = this.descriptionField.field.func_146179_b();
            this.list.update();
        }
    }

    /**
     * Returns null when no entry is selected.
     */
    private Trigger getCurrentTrigger() {
        EmotionEntry entry = this.list.getCurrentFirst();
        if (entry != null) {
            return entry.emotion.trigger;
        }
        return null;
    }

    /**
     * Leaves the fields as they are when nothing is selected; clearFields handles the empty case.
     */
    private void updateFields() {
        EmotionEntry entry = this.list.getCurrentFirst();
        if (entry != null) {
            this.nameField.setText(entry.emotion.name);
            this.descriptionField.setText(entry.emotion.description);
            this.morphButton.setMorph(entry.emotion.morph);
            this.triggerButton.set(entry.emotion.trigger);
        }
    }

    private void clearFields() {
        this.nameField.setText("");
        this.descriptionField.setText("");
        this.morphButton.setMorph(null);
        // A new empty Trigger is used rather than null, so the trigger element always has an
        // object to show.
        this.triggerButton.set(new Trigger());
    }

    @Override
    protected GuiListElement<EmotionEntry> createList(Minecraft mc) {
        // The list callback picks the first selected entry with select set to false.
        return new GuiEmotionListElement(mc, (list) -> this.pickItem(list.get(0), false));
    }

    @Override
    protected void pickItem(EmotionEntry item, boolean select) {
        // The base class handles the selection first; the editor fields are then refilled from the
        // newly current entry.
        super.pickItem(item, select);
        this.updateFields();
    }

    @Override
    protected void fillData(EmotionEntry item) {
        this.updateFields();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Rebuild each trigger from its NBT so the emotions get detached copies
        this.emotions.forEach(emotion -> {
            Trigger trigger = new Trigger();
            trigger.deserializeNBT(emotion.trigger.serializeNBT());
            // Each emotion ends up with its own Trigger instance, built from the serialized data,
            // before the list is passed on.
            emotion.trigger = trigger;
        });
        
        this.callback.accept(this.emotions);
    }

    /**
     * Wraps an Emotion for the list element; the reference is shared, so edits made through an
     * entry change the same object that is in this.emotions.
     */
    public static class EmotionEntry {
        public Emotion emotion;

        public EmotionEntry(Emotion emotion) {
            this.emotion = emotion;
        }
    }

    public static class GuiEmotionListElement extends GuiListElement<EmotionEntry> {
        public GuiEmotionListElement(Minecraft mc, Consumer<List<EmotionEntry>> callback) {
            super(mc, callback);
        }

        @Override
        protected String elementToString(EmotionEntry element) {
            // Each row is labelled with the emotion's name.
            return element.emotion.name;
        }
    }
}
