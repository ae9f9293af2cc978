/*
 * A client-side config value that names an instruct settings file and keeps the settings loaded
 * from it. Only the file name goes to JSON, and reading JSON loads InstructSettings from
 * ClientProxy.instructFolder. set replaces the name and the settings together and schedules a
 * save. The config entry is a button that opens GuiInstructEditorOverlayPanel.
 */
package zenriria.arichatclassic.utils.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.Collections;
import java.util.List;

import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.client.gui.config.GuiInstructEditorOverlayPanel;
import zenriria.arichatclassic.engine.InstructSettings;

import braridor.mappet.client.gui.utils.overlays.GuiOverlay;
import braridor.mclib.client.gui.framework.GuiBase;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiButtonElement;
import braridor.mclib.client.gui.utils.keys.IKey;
import braridor.mclib.config.gui.GuiConfigPanel;
import braridor.mclib.config.values.IConfigGuiProvider;
import braridor.mclib.config.values.Value;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class ValueInstruct extends Value implements IConfigGuiProvider {

    /**
     * The loaded settings are paired with file; set, valueFromJSON and copy each change both
     * together.
     */
    private InstructSettings settings;
    /**
     * The name is relative to ClientProxy.instructFolder, for example "default.json".
     */
    private String file;

    public ValueInstruct(String id) {
        super(id);
        // Until JSON is read, settings are a fresh InstructSettings rather than the contents of
        // default.json.
        this.settings = new InstructSettings();
        this.file = "default.json";
        this.clientSide();
    }

    public InstructSettings get() {
        return this.settings;
    }

    public String getFile() {
        return this.file;
    }

    public void set(String file, InstructSettings settings) {
        this.file = file;
        this.settings = settings;
        // Unlike valueFromJSON, set asks for a save through saveLater.
        this.saveLater();
    }

    @SideOnly(Side.CLIENT)
    public List<GuiElement> getFields(Minecraft mc, GuiConfigPanel config) {
        GuiButtonElement button = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.instruct.instruct"), (t) -> {
            GuiOverlay.addOverlay(GuiBase.getCurrent(), new GuiInstructEditorOverlayPanel(mc), 0.6F, 0.95F);
        });
        // The tooltip text comes from this value's comment key.
        return Collections.singletonList(button.tooltip(IKey.lang(this.getCommentKey())));
    }

    public void valueFromJSON(JsonElement element) {
        String file = element.getAsString();
        // For "chat.json" the file read is instructFolder/chat.json. Settings load before file is
        // reassigned, so if loadFromFile throws, the old name remains.
        this.settings = InstructSettings.loadFromFile(new File(ClientProxy.instructFolder, file));
        this.file = file;
    }

    /**
     * Only the name is written; the settings themselves are not serialised here.
     */
    public JsonElement valueToJSON() {
        return new JsonPrimitive(this.file);
    }

    @Override
    public void copy(Value value) {
        if (value instanceof ValueInstruct) {
            ValueInstruct config = (ValueInstruct)value;
            this.file = config.file;
            // The settings object is shared with the source value, not duplicated, so edits
            // through either one show in both.
            this.settings = config.settings;
        }
    }
}
