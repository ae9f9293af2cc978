/*
 * A client-side config value holding one model identifier, stored directly in JSON as a string.
 * Its config entry is a button that opens GuiModelEditorOverlayPanel at 0.4F by 0.9F. set updates
 * the string and requests a save.
 */
package zenriria.arichatclassic.utils.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Collections;
import java.util.List;

import zenriria.arichatclassic.client.gui.config.GuiModelEditorOverlayPanel;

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

public class ValueModel extends Value implements IConfigGuiProvider {

    /**
     * This class stores the identifier as given and does not validate it.
     */
    private String model;

    public ValueModel(String id) {
        super(id);
        // This default identifier is used until JSON or set changes it.
        this.model = "openrouter/auto";
        this.clientSide();
    }

    public String get() {
        return this.model;
    }

    public void set(String model) {
        this.model = model;
        this.saveLater();
    }

    @SideOnly(Side.CLIENT)
    public List<GuiElement> getFields(Minecraft mc, GuiConfigPanel config) {
        GuiButtonElement button = new GuiButtonElement(mc, IKey.lang("arichatclassic.gui.model.select"), (t) -> {
            GuiOverlay.addOverlay(GuiBase.getCurrent(), new GuiModelEditorOverlayPanel(mc), 0.4F, 0.9F);
        });
        return Collections.singletonList(button.tooltip(IKey.lang(this.getCommentKey())));
    }

    public void valueFromJSON(JsonElement element) {
        // Loading from JSON replaces the model without requesting a save, unlike set.
        this.model = element.getAsString();
    }

    public JsonElement valueToJSON() {
        return new JsonPrimitive(this.model);
    }

    @Override
    public void copy(Value value) {
        if (value instanceof ValueModel) {
            ValueModel config = (ValueModel)value;
            // Strings are immutable, so sharing the reference is the same as copying it.
            this.model = config.model;
        }
    }
}
