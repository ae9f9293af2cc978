/*
 * Lists generation-profile files on the left and shows the picked profile's fields as editable
 * rows in a scroll panel. The profiles come from GenerationSettings.profiles() and are loaded once
 * at construction. A pick saves the entry shown before it and the new entry, then publishes the
 * new settings to ArichatClassic.settings and profileSettings. It then rebuilds the rows by
 * reflection over GenerationSettings' declared fields. Controls write straight into the shown
 * settings object, so edits are written to disk only on the next pick or when the panel closes.
 */
package zenriria.arichatclassic.client.gui.config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.GenerationSettings;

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

public class GuiProfileEditorOverlayPanel extends GuiProfileOverlayPanel<GuiProfileEditorOverlayPanel.ProfileSettingsEntry> {
    public GuiIconElement open;
    public GuiTextElement title;
    public GuiScrollElement scroll;
    public String filename;

    public GuiProfileEditorOverlayPanel(Minecraft mc) {
        super(mc, IKey.lang("arichatclassic.gui.presets.presets"));

        this.open = new GuiIconElement(mc, Icons.FOLDER, (b) -> GenerationSettings.open());
        this.open.tooltip(IKey.lang("arichatclassic.gui.presets.folder")).flex().wh(16, 16);
        this.title = new GuiTextElement(mc, 100, (str) -> this.filename = str);
        this.scroll = new GuiScrollElement(mc);
        this.scroll.scroll.opposite = false;
        this.scroll.cancelScrollEdge();
        // Puts the settings box over 60% of the overlay width, starting 30% across, with the rows
        // in one scrolling vertical column.
        this.scroll.flex().relative(this.area).w(0.6F).h(0.95F).x(0.3f).column(5).stretch().vertical().scroll().height(20).padding(10);
        // The profile list sits in content, so this gives it half the overlay's height.
        this.content.flex().h(0.5F);
        this.icons.add(open);
        this.add(this.title, this.scroll);
        // Runs last because the initial pick needs scroll to already exist.
        loadProfiles();
    }
    /**
     * Skips files for which loadFromFile returns null, so only readable profiles are listed.
     */
    private void loadProfiles() {
        for (File file : GenerationSettings.profiles()) {
            GenerationSettings settings = GenerationSettings.loadFromFile(file);
            if (settings != null) {
                ProfileSettingsEntry entry = new ProfileSettingsEntry(file, settings);
                this.list.add(entry);
            }
        }
        for (ProfileSettingsEntry entry : this.list.getList()) {
            // Reselects the profile whose file name equals profileSettings.getFile(); the first
            // match wins.
            if (entry.file.getName().equals(ArichatClassic.profileSettings.getFile())) {
                pickItem(entry, true);
                break;
            }
        }
        // With no match, picks index 0; a null first entry is absorbed by pickItem's null check.
        if (this.list.isDeselected()) {
            this.list.setIndex(0);
            pickItem(this.list.getCurrentFirst(), true);
        }
    }
    @Override
    protected GuiListElement<ProfileSettingsEntry> createList(Minecraft mc) {
        // Clicks pass select false, so the list does not scroll to the row that was just clicked.
        return new GuiSyntaxStyleListElement(mc, (l) -> pickItem(l.get(0), false));
    }

    @Override
    protected void pickItem(ProfileSettingsEntry item, boolean select) {
        if (item == null) {
            return;
        }
        // Writes the shown entry's edits, then the picked entry, to disk before making it active,
        // so even the initial pick rewrites its file.
        if (this.item != null) this.item.save();
        item.save();
        ArichatClassic.settings=item.settings;
        // ArichatClassic.settings is pointed at the same object the controls edit, so changes
        // apply before any save.
        ArichatClassic.profileSettings.set(item.file.getName(), item.settings);

        fillScrollWithSettings(item.settings);
        super.pickItem(item, select);
    }

    @Override
    protected void fillData(ProfileSettingsEntry item) {
        // Marks the entry in the list, shows its file name and rebuilds the field rows.
        this.list.setCurrent(item);
        this.title.setText(item.file.getName());
        fillScrollWithSettings(item.settings);
    }
    @Override
    public void onClose() {
        // Saves the entry the list currently shows, capturing edits made since the last pick, and
        // publishes it to settings.
        ProfileSettingsEntry item = this.list.getCurrentFirst();
        if (item == null) {
            super.onClose();
            return;
        }
        item.save();
        ArichatClassic.settings=item.settings;
        super.onClose();
    }
    /**
     * Replaces all rows with a name label and a control for each declared field whose type is
     * supported; other fields are left out. Rows follow getDeclaredFields order, which Java does
     * not fix to declaration order. The closing calls resize the scroll area to fit the new rows.
     */
    private void fillScrollWithSettings(GenerationSettings settings) {
        scroll.removeAll();
        for (Field field : GenerationSettings.class.getDeclaredFields()) {
            // Needed to reach private fields; labels show the raw field name rather than a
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
     * Booleans become toggles, ints and doubles become trackpads, Strings become text boxes, and
     * any other type gets null. For example, an int field holding 40 becomes a trackpad at 40.0 in
     * integer mode.
     */
    private GuiElement createFieldElement(Field field, Object value, GenerationSettings settings) {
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

    private GuiToggleElement createToggleElement(Field field, boolean value, GenerationSettings settings) {
        // The toggle's own label is empty because the field name is shown in the row above it.
        return new GuiToggleElement(mc, IKey.EMPTY, value, (b) -> {
            try {
                field.set(settings, b.isToggled());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    private GuiTrackpadElement createTrackpadElement(Field field, double value, GenerationSettings settings) {
        GuiTrackpadElement trackpad = new GuiTrackpadElement(mc, (v) -> {
            try {
                // The field type is checked on each change; int fields take intValue(), so 7.6 is
                // stored as 7.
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

    private GuiTextElement createTextElement(Field field, String value, GenerationSettings settings) {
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
     * Shows each profile by its file name.
     */
    public static class GuiSyntaxStyleListElement extends GuiListElement<ProfileSettingsEntry> {
        public GuiSyntaxStyleListElement(Minecraft mc, Consumer<List<ProfileSettingsEntry>> callback) {
            super(mc, callback);
            this.scroll.scrollItemSize = 16;
        }

        @Override
        protected String elementToString(ProfileSettingsEntry element) {
            return element.file.getName();
        }
    }

    /**
     * Pairs a profile file with its loaded settings; save writes the settings object back to that
     * file.
     */
    public static class ProfileSettingsEntry {
        public File file;
        public GenerationSettings settings;

        public ProfileSettingsEntry(File file, GenerationSettings settings) {
            this.file = file;
            this.settings = settings;
        }

        public void save() {
            GenerationSettings.saveToFile(this.settings, this.file);
        }
    }
}
