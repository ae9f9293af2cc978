/*
 * Lets the user choose a system prompt from the prompt files that load and hands the chosen
 * Sysprompt to the callback given at construction. The constructor stores the incoming prompt,
 * then loadPrompts fills the list and selects the entry whose serialized NBT equals it, or else
 * the first entry. Both picking an entry and closing the panel call save on the entry and then
 * pass its Sysprompt to the callback. The caller thus receives the choice at construction, on each
 * change and once more on close.
 */
package zenriria.arichatclassic.client.gui.config;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.engine.prompt.Sysprompt;

import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.GuiUtils;
import braridor.mclib.client.gui.utils.Icons;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiSystempormptEditorOverlayPanel extends GuiProfileOverlayPanel<GuiSystempormptEditorOverlayPanel.PromptSettingsEntry> {
    public GuiIconElement open;
    public GuiTextElement title;
    public String filename;
    private final Sysprompt sysprompt;
    Consumer<Sysprompt> callback;

    public GuiSystempormptEditorOverlayPanel(Minecraft mc, Sysprompt value, Consumer<Sysprompt> callback) {
        super(mc, IKey.lang("arichatclassic.gui.systemprompt.prompt"));
        this.sysprompt = value;
        this.callback = callback;
        this.open = new GuiIconElement(mc, Icons.FOLDER, (b) -> open());

        this.open.tooltip(IKey.lang("arichatclassic.gui.systemprompt.folder")).flex().wh(16, 16);
        this.title = new GuiTextElement(mc, 100, (str) -> this.filename = str);

        this.content.flex().h(1F);
        this.icons.add(this.open);

        // Runs only after sysprompt and callback are assigned, because matching reads sysprompt
        // and each pick calls the callback.
        loadPrompts();
        this.add(this.title);
    }

    /**
     * Static, so the folder can be opened without a panel instance; the constructor's folder
     * button calls it too.
     */
    public static void open() {
        GuiUtils.openFolder(ClientProxy.syspromptFolder.getAbsolutePath());
    }


    private void loadPrompts() {
        for (File file : Sysprompt.sysprompts()) {
            Sysprompt prompt = Sysprompt.load(file);
            if (prompt == null) {
                continue;
            }

            PromptSettingsEntry entry = new PromptSettingsEntry(file, prompt);

            this.list.add(entry);
        }

        for (PromptSettingsEntry entry : this.list.getList()) {
            // Matches on the whole serialized content, not the file name. If two files hold
            // identical prompts, the one earlier in the list is selected.
            if (entry.sysprompt.serializeNBT().equals(sysprompt.serializeNBT())) {
                this.pickItem(entry, true);

                break;
            }
        }

        // If nothing is selected, pick the first entry
        if (this.list.isDeselected()) {
            this.list.setIndex(0);
            this.pickItem(this.list.getCurrentFirst(), true);
        }
    }

    @Override
    protected GuiListElement<PromptSettingsEntry> createList(Minecraft mc) {
        // A click in the list hands the first selected entry to pickItem with select false.
        return new GuiPromptListElement(mc, (l) -> this.pickItem(l.get(0), false));
    }

    @Override
    protected void pickItem(PromptSettingsEntry item, boolean select) {
        if (item == null) return;

        item.save();

        // Called on every pick, including the automatic one made while the panel is being built.
        callback.accept(item.sysprompt);

        super.pickItem(item, select);
    }

    @Override
    protected void fillData(PromptSettingsEntry item) {
        this.list.setCurrent(item);

        // Only the title is filled; this panel has no field editors for the prompt.
        this.title.setText(item.file.getName());
    }

    @Override
    public void onClose() {
        PromptSettingsEntry item = this.list.getCurrentFirst();
        if (item == null) {
            super.onClose();
            return;
        }

        item.save();

        callback.accept(item.sysprompt);

        super.onClose();
    }

    /**
     * Shows each entry by its file name, in rows 16 high.
     */
    public static class GuiPromptListElement extends GuiListElement<PromptSettingsEntry> {
        public GuiPromptListElement(Minecraft mc, Consumer<List<PromptSettingsEntry>> callback) {
            super(mc, callback);

            this.scroll.scrollItemSize = 16;
        }

        @Override
        protected String elementToString(PromptSettingsEntry element) {
            return element.file.getName();
        }
    }

    /**
     * Pairs a prompt file with the Sysprompt loaded from it, which is the object handed to the
     * callback.
     */
    public static class PromptSettingsEntry {
        public File file;
        public Sysprompt sysprompt;

        public PromptSettingsEntry(File file, Sysprompt sysprompt) {
            this.file = file;
            this.sysprompt = sysprompt;
        }

        public void save() {}
    }
}
