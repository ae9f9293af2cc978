/*
 * Lets the user pick one of the summary settings files that load, edit its fields through
 * generated widgets, and make it the active summary configuration. The constructor builds the
 * folder button, title field and scroll area, then loadProfiles fills the list and picks an entry.
 * Each pick goes through pickItem, which saves the entry shown before, publishes the new one to
 * ArichatClassic.summarySettings and valueSummary, and rebuilds the scroll area from the settings
 * object's declared fields by reflection. Each widget writes straight into that shared
 * SummarySettings instance. Edits reach the published object at once and are written to disk on
 * the next pick or on close.
 */
package zenriria.arichatclassic.client.gui.config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.SummarySettings;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.GuiScrollElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiToggleElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTrackpadElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.Icons;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiSummaryEditorOverlayPanel extends GuiProfileOverlayPanel<GuiSummaryEditorOverlayPanel.SummarySettingsEntry> {
    public GuiIconElement open;
    public GuiTextElement title;
    public GuiScrollElement scroll;
    public String filename;

    public GuiSummaryEditorOverlayPanel(Minecraft mc) {
        super(mc, IKey.lang("arichatclassic.gui.summary.summary"));

        this.open = new GuiIconElement(mc, Icons.FOLDER, (b) -> SummarySettings.open());

        this.open.tooltip(IKey.lang("arichatclassic.gui.presets.folder")).flex().wh(16, 16);
        this.title = new GuiTextElement(mc, 100, (str) -> this.filename = str);

        this.scroll = new GuiScrollElement(mc);
        this.scroll.scroll.opposite = false;
        this.scroll.cancelScrollEdge();
        // Sized against the panel area: 60% wide, 95% tall, starting 30% across, with its children
        // stacked in a scrolling vertical column.
        this.scroll.flex()
                .relative(this.area)
                .w(0.60F)
                .h(0.95F)
                .x(0.3F)
                .column(5)
                .stretch()
                .vertical()
                .scroll()
                .height(20)
                .padding(10);

        this.content.flex().h(0.5F);
        this.icons.add(this.open);

        this.add(this.title, this.scroll);

        // Must run after the scroll element exists, because picking an entry rebuilds the scroll
        // contents.
        this.loadProfiles();
    }


    /**
     * Loads every file that parses, skipping ones that fail to load, then selects the entry whose
     * file name matches the one stored in valueSummary. If none matches, the first entry is
     * picked.
     */
    private void loadProfiles() {
        for (File file : SummarySettings.fileList()) {
            SummarySettings settings = SummarySettings.loadFromFile(file);
            if (settings == null) {
                continue;
            }

            SummarySettingsEntry entry = new SummarySettingsEntry(file, settings);

            this.list.add(entry);
        }

        for (SummarySettingsEntry entry : this.list.getList()) {
            // Matching uses only the file's name, not its path, against the name that pickItem
            // last stored in valueSummary.
            if (entry.file.getName().equals(ArichatClassic.valueSummary.getFile())) {
                this.pickItem(entry, true);
                break;
            }
        }

        // If nothing is selected, pick the first entry
        if (this.list.isDeselected()) {
            // When no file loaded there may be nothing to pick; pickItem returns at once for a
            // null item.
            this.list.setIndex(0);
            this.pickItem(this.list.getCurrentFirst(), true);
        }
    }

    @Override
    protected GuiListElement<SummarySettingsEntry> createList(Minecraft mc) {
        // A click in the list hands the first selected entry to pickItem with select false;
        // loadProfiles passes true when it selects an entry itself.
        return new GuiSyntaxStyleListElement(mc, (l) -> this.pickItem(l.get(0), false));
    }

    @Override
    protected void pickItem(SummarySettingsEntry item, boolean select) {
        // Guards the fallback in loadProfiles and the list callback against a null entry.
        if (item == null) return;

        // Writes the shown entry's edits, then the picked entry's in-memory state, back to their
        // files before it is published and shown.
        if (this.item != null) this.item.save();
        item.save();

        // The picked settings object itself becomes the active one, so the editors built below
        // change the live configuration directly.
        ArichatClassic.summarySettings = item.settings;
        // Storing the file name here is what lets loadProfiles reselect this entry the next time
        // the panel is built.
        ArichatClassic.valueSummary.set(item.file.getName(),item.settings);

        // Refill the scroll widget with settings fields
        fillScrollWithSettings(item.settings);

        super.pickItem(item, select);
    }

    @Override
    protected void fillData(SummarySettingsEntry item) {
        // Only the list selection and title change here; the editors are rebuilt from the entry's
        // own settings object.
        this.list.setCurrent(item);
        this.title.setText(item.file.getName());

        // Refill the scroll widget with settings fields
        fillScrollWithSettings(item.settings);
    }

    @Override
    public void onClose() {
        // Only the current entry is saved on close; other entries were saved when another was
        // picked.
        SummarySettingsEntry item = this.list.getCurrentFirst();
        if (item == null) {
            super.onClose();
            return;
        }

        // Publishes the current entry again but does not touch valueSummary, which pickItem
        // already set for this entry.
        item.save();
        ArichatClassic.summarySettings = item.settings;

        super.onClose();
    }

    private void fillScrollWithSettings(SummarySettings settings) {
        // Clears the editors of the entry shown before, which are still bound to that entry's
        // settings object.
        this.scroll.removeAll();

        // Only fields declared by SummarySettings itself are listed, not inherited ones;
        // setAccessible lets private fields be read and written. The JDK does not promise an order
        // for getDeclaredFields, so the widget order follows what the runtime returns.
        for (Field field : SummarySettings.class.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();

            try {
                Object value = field.get(settings);

                // Create and add appropriate GUI elements based on field type
                GuiElement element = createFieldElement(field, value, settings);
                // Fields of unsupported types get neither a label nor an editor.
                if (element != null) {
                    this.scroll.add(Elements.label(IKey.str(fieldName)).marginBottom(2)); // Add label for field name
                    this.scroll.add(element.marginBottom(10)); // Add field editor
                }

            } catch (IllegalAccessException e) {
                // The failing field is skipped after the trace is printed and the loop goes on
                // with the next one.
                e.printStackTrace();
            }
        }

        // The three layout steps run after all children are added, so the scroll height covers
        // every label and editor.
        this.scroll.resize(); // Update layout and size of the scroll element
        this.scroll.repositionChildren(); // Reposition all children inside scroll
        this.scroll.updateContentSize(); // Update scroll content size
    }

    private GuiElement createFieldElement(Field field, Object value, SummarySettings settings) {
        Class<?> type = field.getType();

        // Picks an editor by the field's declared type. For example, an int field holding 5 is
        // shown on a trackpad as 5.0 and switched to integer mode, while a double field keeps its
        // fractional trackpad.
        if (type == boolean.class || type == Boolean.class) {
            return createToggleElement(field, (Boolean) value, settings);

        } else if (type == int.class || type == Integer.class) {
            // It is integer, but trackpad gives us only double
            return createTrackpadElement(field, ((Number) value).doubleValue(), settings).integer();

        } else if (type == double.class || type == Double.class) {
            return createTrackpadElement(field, (Double) value, settings);

        } else if (type == String.class) {
            return createTextElement(field, (String) value, settings);

        }

        return null; // Return null if unsupported type
    }

    private GuiToggleElement createToggleElement(Field field, boolean value, SummarySettings settings) {
        // Each toggle writes its state into the field at once; reflection unboxes the Boolean for
        // a primitive boolean field.
        return new GuiToggleElement(this.mc, IKey.EMPTY, value, (b) -> {
            try {
                field.set(settings, b.isToggled());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    private GuiTrackpadElement createTrackpadElement(Field field, double value, SummarySettings settings) {
        // The field type is checked on every change. Field.set only unboxes and widens, so storing
        // a Double into an int field would throw; the value is narrowed with intValue first.
        GuiTrackpadElement trackpad = new GuiTrackpadElement(this.mc, (v) -> {
            try {
                // We need to cast back to int if it's an integer type
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(settings, v.intValue());
                } else {
                    field.set(settings, v.doubleValue());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });

        trackpad.setValue(value);
        return trackpad;
    }

    private GuiTextElement createTextElement(Field field, String value, SummarySettings settings) {
        // Every edit writes the whole current string into the field, so the settings object always
        // holds the text as typed.
        GuiTextElement textField = new GuiTextElement(this.mc, 1000, (s) -> {
            try {
                field.set(settings, s);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });

        textField.setText(value);
        return textField;
    }

    /**
     * Shows each entry by its file name, in rows 16 high.
     */
    public static class GuiSyntaxStyleListElement extends GuiListElement<SummarySettingsEntry> {
        public GuiSyntaxStyleListElement(Minecraft mc, Consumer<List<SummarySettingsEntry>> callback) {
            super(mc, callback);

            this.scroll.scrollItemSize = 16;
        }

        @Override
        protected String elementToString(SummarySettingsEntry element) {
            return element.file.getName();
        }
    }

    /**
     * Pairs a file with the settings loaded from it; once picked, this settings object is the one
     * shared through ArichatClassic.summarySettings.
     */
    public static class SummarySettingsEntry {
        public File file;
        public SummarySettings settings;

        public SummarySettingsEntry(File file, SummarySettings settings) {
            this.file = file;
            this.settings = settings;
        }

        /**
         * Overwrites the file with the current state of the in-memory settings, including any
         * edits made through the widgets.
         */
        public void save() {
            SummarySettings.saveToFile(this.settings, this.file);
        }
    }
}
