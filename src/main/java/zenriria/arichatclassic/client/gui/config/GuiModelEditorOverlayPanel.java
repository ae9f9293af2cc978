/*
 * Lets the player pick an OpenRouter model from a searchable list and stores the choice in
 * ArichatClassic.openrouterModel. When the main connection is an OpenRouterModel, the catalogue is
 * fetched asynchronously at construction. The callback fills allModels and the visible list, then
 * reselects the stored model or falls back to the first entry. The search box rebuilds the visible
 * list from allModels on each text change, and every pick writes the model id at once.
 */
package zenriria.arichatclassic.client.gui.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.engine.api.OpenRouterModel;

import braridor.mappet.client.gui.utils.overlays.GuiOverlayPanel;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiModelEditorOverlayPanel extends GuiOverlayPanel {
    public GuiListElement<ModelEntry> list;
    public GuiTextElement title;
    public GuiTextElement search;
    public String filename;
    /**
     * Holds the full fetched catalogue; the visible list may hold only the entries that match the
     * search.
     */
    private final List<ModelEntry> allModels = new ArrayList<>();
    /**
     * The last picked entry; it is kept across filtering so the mark can be restored.
     */
    protected ModelEntry item;

    public GuiModelEditorOverlayPanel(Minecraft mc) {
        super(mc, IKey.lang("arichatclassic.gui.model.select_models"));
        this.list = this.createList(mc);
        this.list.flex().relative(this.content).w(1F).h(0.95F);
        this.search = new GuiTextElement(mc, 100, this::filterModels);
        this.search.flex().relative(this.area).w(1f).h(0.05f);
        this.content.add(this.list);
        this.add(this.search);
        this.title = new GuiTextElement(mc, 100, (str) -> this.filename = str);
        this.content.flex().h(0.95F);
        loadModelsWithDetails();
    }

    /**
     * With null or empty text, shows every model. Otherwise it keeps entries whose id, price text
     * or context text contains the filter, ignoring case; for example, "128k" matches "128K
     * tokens".
     */
    private void filterModels(String filter) {
        this.list.clear();

        if (filter == null || filter.isEmpty()) {
            for (ModelEntry entry : this.allModels) {
                this.list.add(entry);
            }
        } else {
            String lowerFilter = filter.toLowerCase();
            for (ModelEntry entry : this.allModels) {
                if (entry.model.toLowerCase().contains(lowerFilter) ||
                        (entry.pricingInfo != null && entry.pricingInfo.toLowerCase().contains(lowerFilter)) ||
                        (entry.contextLength != null && entry.contextLength.toLowerCase().contains(lowerFilter))) {
                    this.list.add(entry);
                }
            }
        }
        this.list.update();
        // Marks the picked model when it is among the matches; only a pick changes the stored
        // model.
        this.list.setCurrent(this.item);
    }

    private void loadModelsWithDetails() {
        // For any other connection type nothing is fetched, and the list stays empty.
        if (ArichatClassic.getMainConnection() instanceof OpenRouterModel) {
            OpenRouterModel openRouter = (OpenRouterModel) ArichatClassic.getMainConnection();
            openRouter.fetchModelsWithDetailsAsync(modelDetails -> {
                // The rebuild runs in a Runnable handed to func_152344_a, not directly in the
                // fetch callback.
                Minecraft.func_71410_x().func_152344_a(() -> {
                    // Clearing both collections first means the fetched catalogue replaces
                    // whatever they held.
                    this.allModels.clear();
                    this.list.clear();
                    for (OpenRouterModel.ModelDetail modelDetail : modelDetails) {
                        ModelEntry entry = new ModelEntry(modelDetail);
                        this.allModels.add(entry);
                        this.list.add(entry);
                    }
                    // Matches the stored id exactly; the first match is picked.
                    String currentModel = ArichatClassic.openrouterModel.get();
                    for (ModelEntry entry : this.list.getList()) {
                        if (entry.model.equals(currentModel)) {
                            pickItem(entry, true);
                            break;
                        }
                    }
                    // If the stored id is not in the catalogue, the first model is picked, and
                    // because pickItem writes the id, it replaces the stored model. An empty
                    // catalogue leaves the stored model unchanged.
                    if (this.list.isDeselected() && !this.list.getList().isEmpty()) {
                        this.list.setIndex(0);
                        pickItem(this.list.getCurrentFirst(), true);
                    }
                    this.list.update();
                });
            });
        }
    }

    protected GuiListElement<ModelEntry> createList(Minecraft mc) {
        // A click passes the first selected entry, and the pick is written to the stored model
        // immediately.
        return new GuiModelListElement(mc, (l) -> this.pickItem(l.get(0), false));
    }

    /**
     * Unlike the base panel, a pick writes the model id right away. A null item clears item but
     * leaves the stored id as it was.
     */
    protected void pickItem(ModelEntry item, boolean select) {
        this.item = item;
        if (item != null) {
            ArichatClassic.openrouterModel.set(item.model);
            this.fillData(item);
            if (select) {
                this.list.setCurrentScroll(item);
            }
            this.resize();
        }
    }

    /**
     * Marks the entry in the list and copies its id into the title box.
     */
    protected void fillData(ModelEntry item) {
        this.list.setCurrent(item);
        this.title.setText(item.model);
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    public static class GuiModelListElement extends GuiListElement<ModelEntry> {
        public GuiModelListElement(Minecraft mc, Consumer<List<ModelEntry>> callback) {
            super(mc, callback);
            this.scroll.scrollItemSize = 32;
        }

        @Override
        protected String elementToString(ModelEntry element) {
            return element.getDisplayString();
        }
    }

    /**
     * Keeps preformatted price and context text so that filtering and the list label use the same
     * strings.
     */
    public static class ModelEntry {
        public String model;
        public String pricingInfo;
        public String contextLength;

        public ModelEntry(OpenRouterModel.ModelDetail modelDetail) {
            this.model = modelDetail.id;
            this.pricingInfo = formatPricingInfo(modelDetail);
            this.contextLength = formatContextLength(modelDetail);
        }

        /**
         * Per-token prices are scaled to per-1K. If both scaled prices are below 0.01, five
         * decimals are shown, otherwise three. For example, 0.000002 and 0.000006 give
         * "$0.00200/$0.00600 per 1K", and 0.00003 and 0.00006 give "$0.030/$0.060 per 1K". If
         * neither price is positive, a fixed text is shown.
         */
        private String formatPricingInfo(OpenRouterModel.ModelDetail detail) {
            if (detail.promptPrice > 0 || detail.completionPrice > 0) {
                double promptPerThousand = detail.promptPrice * 1000;
                double completionPerThousand = detail.completionPrice * 1000;
                if (promptPerThousand < 0.01 && completionPerThousand < 0.01) {
                    return String.format("$%.5f/$%.5f per 1K", promptPerThousand, completionPerThousand);
                } else {
                    return String.format("$%.3f/$%.3f per 1K", promptPerThousand, completionPerThousand);
                }
            }
            return "Price not available";
        }

        /**
         * Shortens large windows: 1048576 gives "1.0M tokens", 128000 gives "128K tokens", 500
         * gives "500 tokens", and zero or negative values give a fixed text.
         */
        private String formatContextLength(OpenRouterModel.ModelDetail detail) {
            if (detail.contextLength > 0) {
                if (detail.contextLength >= 1000000) {
                    return String.format("%.1fM tokens", detail.contextLength / 1000000.0);
                } else if (detail.contextLength >= 1000) {
                    return String.format("%.0fK tokens", detail.contextLength / 1000.0);
                } else {
                    return detail.contextLength + " tokens";
                }
            }
            return "Context not available";
        }

        /**
         * The list label is the id followed by the price and context text, with separators between
         * them.
         */
        public String getDisplayString() {
            return model + "  |  \u00a77" + pricingInfo + " | " + contextLength;
        }
    }
}
