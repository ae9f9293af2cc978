/*
 * Lists instruct-settings files on the left and shows the picked file's fields as editable rows in
 * a scroll panel beside it. The files come from InstructSettings.instructs() and are loaded once
 * at construction. A pick saves the entry shown before it and the new entry, then publishes the
 * new settings to ArichatClassic.instructSettings and valueInstruct. It then rebuilds the rows by
 * reflection over InstructSettings' declared fields. Each row writes straight into the entry's
 * settings object, so edits reach disk only on the next pick or when the panel closes.
 */
package zenriria.arichatclassic.client.gui.config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.InstructSettings;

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

public class GuiInstructEditorOverlayPanel extends GuiProfileOverlayPanel<GuiInstructEditorOverlayPanel.InstructSettingsEntry> {
    public GuiIconElement open;
    public GuiTextElement title;
    public GuiScrollElement scroll;
    public String filename;

    public GuiInstructEditorOverlayPanel(Minecraft mc) {
        super(mc, IKey.lang("arichatclassic.gui.instruct.instruct_folder"));

        this.open = new GuiIconElement(mc, Icons.FOLDER, (b) -> InstructSettings.open());
        this.open.tooltip(IKey.lang("arichatclassic.gui.presets.folder")).flex().wh(16, 16);
        this.title = new GuiTextElement(mc, 100, (str) -> this.filename = str);
        this.scroll = new GuiScrollElement(mc);
        this.scroll.scroll.opposite = false;
        this.scroll.cancelScrollEdge();
        // Places the settings box over 60% of the overlay's width, starting 30% in, with the rows
        // stacked vertically and scrolling.
        this.scroll.flex().relative(this.area).w(0.6F).h(0.95F).x(0.3f).column(5).stretch().vertical().scroll().height(20).padding(10);
        // The list from the base class lives in content, so this limits the file list to half the
        // overlay's height.
        this.content.flex().h(0.5F);
        this.icons.add(open);
        this.add(this.title, this.scroll);
        // Must run after scroll exists, because picking the first entry fills scroll with that
        // entry's rows.
        loadProfiles();
    }
    /**
     * Adds only files whose loadFromFile result is non-null, so unreadable files never appear in
     * the list.
     */
    private void loadProfiles() {
        for (File file : InstructSettings.instructs()) {
            InstructSettings settings = InstructSettings.loadFromFile(file);
            if (settings != null) {
                InstructSettingsEntry entry = new InstructSettingsEntry(file, settings);
                this.list.add(entry);
            }
        }
        for (InstructSettingsEntry entry : this.list.getList()) {
            // Reselects the file whose name matches the one valueInstruct reports; the first match
            // wins.
            if (entry.file.getName().equals(ArichatClassic.valueInstruct.getFile())) {
                pickItem(entry, true);
                break;
            }
        }
        // With no match, falls back to the first entry; pickItem returns early for null, which
        // covers a null first entry.
        if (this.list.isDeselected()) {
            this.list.setIndex(0);
            pickItem(this.list.getCurrentFirst(), true);
        }
    }
    @Override
    protected GuiListElement<InstructSettingsEntry> createList(Minecraft mc) {
        // A click passes the first selected entry with select false, so the list is not scrolled
        // to the row the user just clicked.
        return new GuiSyntaxStyleListElement(mc, (l) -> pickItem(l.get(0), false));
    }

    @Override
    protected void pickItem(InstructSettingsEntry item, boolean select) {
        if (item == null) {
            return;
        }
        // Writes the shown entry's edits, then the picked entry, to disk before making it active,
        // so even the initial pick rewrites its file.
        if (this.item != null) this.item.save();
        item.save();
        ArichatClassic.instructSettings=item.settings;
        // Both the shared settings reference and the stored file name move to the picked entry, so
        // other code sees the same object this panel edits.
        ArichatClassic.valueInstruct.set(item.file.getName(), item.settings);

        fillScrollWithSettings(item.settings);
        super.pickItem(item, select);
    }

    @Override
    protected void fillData(InstructSettingsEntry item) {
        // Marks the entry in the list, shows its file name in the title box and rebuilds the rows
        // for its settings.
        this.list.setCurrent(item);
        this.title.setText(item.file.getName());
        fillScrollWithSettings(item.settings);
    }
    @Override
    public void onClose() {
        // Saves whichever entry the list shows at close, so edits made since the last pick are
        // written and published to instructSettings.
        InstructSettingsEntry item = this.list.getCurrentFirst();
        if (item == null) {
            super.onClose();
            return;
        }
        item.save();
        ArichatClassic.instructSettings=item.settings;
        super.onClose();
    }
    /**
     * Clears the old rows, then adds a name label and a control for each declared field of a
     * supported type; other fields get no row. Row order follows getDeclaredFields, which Java
     * does not promise to be declaration order. The resize and reposition calls at the end make
     * the scroll height fit the new rows.
     */
    private void fillScrollWithSettings(InstructSettings settings) {
        scroll.removeAll();
        for (Field field : InstructSettings.class.getDeclaredFields()) {
            // Needed to read and write private fields; the label shows the raw field name, not a
            // translated key.
            field.setAccessible(true);
            String fieldName = field.getName();
            try {
                Object value = field.get(settings);
                GuiElement element = createFieldElement(field, value, settings);
                if (element != null) {
                    scroll.add(Elements.label(IKey.str(fieldName)).marginBottom(2));
                    scroll.add(element.marginBottom(10));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        scroll.resize();
        scroll.repositionChildren();
        scroll.updateContentSize();
    }

    /**
     * Maps the field type to a control: booleans to a toggle, ints and doubles to a trackpad,
     * Strings to a text box, anything else to null. For example, an int field holding 5 becomes a
     * trackpad at 5.0 in integer mode.
     */
    private GuiElement createFieldElement(Field field, Object value, InstructSettings settings) {
        Class<?> type = field.getType();
        if (type == boolean.class || type == Boolean.class) {
            return createToggleElement(field, (Boolean) value, settings);
        } else if (type == int.class || type == Integer.class) {
            return createTrackpadElement(field, ((Number) value).doubleValue(), settings).integer();
        } else if (type == double.class || type == Double.class) {
            return createTrackpadElement(field, (Double) value, settings);
        } else if (type == String.class) {
            return createTextElement(field, (String) value, settings);
        }
        return null;
    }

    private GuiToggleElement createToggleElement(Field field, boolean value, InstructSettings settings) {
        // The toggle has an empty label because the field's name label is added above it.
        return new GuiToggleElement(mc, IKey.EMPTY, value, (b) -> {
            try {
                field.set(settings, b.isToggled());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    private GuiTrackpadElement createTrackpadElement(Field field, double value, InstructSettings settings) {
        GuiTrackpadElement trackpad = new GuiTrackpadElement(mc, (v) -> {
            try {
                // Int fields take v.intValue(), which truncates toward zero, so 2.9 would be
                // stored as 2.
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

    private GuiTextElement createTextElement(Field field, String value, InstructSettings settings) {
        GuiTextElement guiTextElement = new GuiTextElement(mc, 1000, (s) -> {
            try {
                field.set(settings, s);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
        guiTextElement.setText(value);
        return guiTextElement;
    }
    /**
     * Shows each entry by its file name.
     */
    public static class GuiSyntaxStyleListElement extends GuiListElement<InstructSettingsEntry> {
        public GuiSyntaxStyleListElement(Minecraft mc, Consumer<List<InstructSettingsEntry>> callback) {
            super(mc, callback);
            this.scroll.scrollItemSize = 16;
        }

        @Override
        protected String elementToString(InstructSettingsEntry element) {
            return element.file.getName();
        }
    }

    /**
     * Pairs a file with the settings loaded from it; save writes the current settings object back
     * to that same file.
     */
    public static class InstructSettingsEntry {
        public File file;
        public InstructSettings settings;

        public InstructSettingsEntry(File file, InstructSettings settings) {
            this.file = file;
            this.settings = settings;
        }

        public void save() {
            InstructSettings.saveToFile(this.settings, this.file);
        }
    }
}
