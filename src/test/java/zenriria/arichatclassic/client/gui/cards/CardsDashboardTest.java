/*
 * Drives the card dashboard through the client that TestHost starts. press sets the player's op
 * and creative flags and the creative-only setting, fires the dashboard key binding, and returns
 * the first card section. It returns null when no GuiArichatCardsScreen opens. list, indexOf and
 * add then reach into that screen to pick a card, find an entry and append list rows. The tests
 * share the cards folder, so the one that rewrites vera.png and the one that adds a subfolder put
 * the files back and reload the cards in a finally block.
 */
package zenriria.arichatclassic.client.gui.cards;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import braridor.mappet.client.gui.mclib.GuiReplyTextElement;
import braridor.mclib.client.gui.framework.GuiBase;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiClickElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.list.GuiListElement;
import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.client.api.ImageCard;
import zenriria.arichatclassic.engine.CharacterCard;
import zenriria.arichatclassic.utils.config.CardsButtons;

public class CardsDashboardTest {
    static final Minecraft mc = Minecraft.func_71410_x();

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    /**
     * Returns null instead of throwing so dashboardKeyRules can assert a refused open; the three
     * flags are set before the key press because the outcome depends on them.
     */
    static GuiCardSection press(boolean op, boolean creative, boolean onlyCreative) {
        mc.func_147108_a(null);
        mc.field_71439_g.op = op;
        mc.field_71439_g.field_71075_bZ.field_75098_d = creative;
        ArichatClassic.cardsOnlyCreative.set(onlyCreative);
        ClientRegistry.press("arichatclassic.keys.dashboard");
        if (!(mc.field_71462_r instanceof GuiArichatCardsScreen)) return null;
        return (GuiCardSection) list().sections.getChildren().get(0);
    }

    /**
     * Takes the screen as a GuiBase whose root's first child is the cards list; that list holds
     * both the sections and the editor, so tests use it to switch between picking and editing.
     */
    static GuiCardsList list() {
        return (GuiCardsList) ((GuiBase) mc.field_71462_r).root.getChildren().get(0);
    }

    /**
     * Linear scan by filename that returns -1 when no entry matches, as for npc/zed.png before a
     * reload.
     */
    static int indexOf(GuiListElement<ImageCard> list, String file) {
        for (int i = 0; i < list.getList().size(); i++) if (list.getList().get(i).filename.equals(file)) return i;
        return -1;
    }

    /**
     * Clicks the first child of the sibling just before the scroll in its parent, which appends a
     * row to that scroll; in editCardFromDashboard the new tag lands at index 1 after the card's
     * existing sea, while the first greeting lands at index 0.
     */
    static void add(GuiElement scroll) {
        List<?> fields = scroll.getParent().getChildren();
        ((GuiClickElement<?>) ((GuiElement) fields.get(fields.indexOf(scroll) - 1)).getChildren().get(0)).clickItself();
    }

    /** Job 11: dashboard key, pick a card (V1 JSON, so spec V2), edit it; closing saves the edits, spec too, into its PNG. */
    @Test
    void editCardFromDashboard() throws Exception {
        // The original bytes are kept so the finally block can write them back, since closing the
        // editor rewrites this PNG in place.
        File png = new File(ClientProxy.cardsFolder, "vera.png");
        byte[] original = Files.readAllBytes(png.toPath());
        try {
            GuiListElement<ImageCard> cards = press(true, true, true).categories.get(0);
            cards.pick(indexOf(cards, "vera.png"));
            GuiCard<ImageCard> editor = list().editor;
            // Picking a card swaps the view: the editor becomes visible and the section list is
            // hidden.
            assertTrue(editor.isVisible() && !list().sections.isVisible());
            GuiCardInfoPanel info = editor.guiCardInfoPanel;
            assertEquals("Vera", info.name.field.func_146179_b());
            info.name.type("Vera Lamp");
            assertEquals("chara_card_v2", info.spec.field.func_146179_b());
            info.spec.type("v3");
            info.specVersion.type("3.0");
            add(info.tagsScroll);
            ((GuiTextElement) info.tagsScroll.getChildren().get(1)).type("keeper");
            add(info.firstScroll);
            ((GuiReplyTextElement<?>) info.firstScroll.getChildren().get(0)).type("Storm tonight.");
            ((GuiBase) mc.field_71462_r).pressEscape();

            // Reading the card back from the file proves the escape handler saved it; the
            // unchanged description shows untouched fields survive the save, and the last check
            // shows the loaded card list was refreshed too.
            CharacterCard saved = CharacterCard.fromPng("vera");
            assertEquals("Vera Lamp", saved.name);
            assertEquals(Arrays.asList("sea", "keeper"), saved.tags);
            assertEquals(Arrays.asList("Storm tonight."), saved.alternateGreetings);
            assertEquals("A lighthouse keeper.", saved.description);
            assertEquals("v3 3.0", saved.spec + " " + saved.specVersion);
            assertEquals("Vera Lamp", ClientProxy.cardList.getImageCardByFilename("vera.png").card.name);
        } finally {
            // Writing the bytes back and reloading leaves vera.png as the other tests expect it.
            Files.write(png.toPath(), original);
            ClientProxy.loadCards();
        }
    }

    /** Job 11: who may open the dashboard: creative-only setting, non-ops. */
    @Test
    void dashboardKeyRules() {
        // Op but not creative while creative-only is on is refused; not op with the setting off is
        // refused even in creative; op in survival with the setting off opens.
        assertNull(press(true, false, true));
        assertNull(press(false, true, false));
        assertNotNull(press(true, false, false));
        mc.func_147108_a(null);
        // Puts back the creative-only value the other tests pass in, since the last press left it
        // false.
        ArichatClassic.cardsOnlyCreative.set(true);
    }

    /** Job 11: the cards config's update button reloads the cards; a subfolder is a category. */
    @Test
    void updateButtonReloadsCards() throws Exception {
        File dir = new File(ClientProxy.cardsFolder, "npc");
        // A subfolder of the cards folder becomes its own category, and its cards are keyed by
        // relative path, as in npc/zed.png.
        dir.mkdirs();
        try {
            Files.copy(new File(ClientProxy.cardsFolder, "vera.png").toPath(), new File(dir, "zed.png").toPath());
            // The new file is not listed yet, so the later true result comes from the button
            // click.
            assertFalse(ClientProxy.cardList.hasImageCard("npc/zed.png"));
            // The second child of the first config row is the button that reloads the cards.
            GuiElement row = new CardsButtons("cards").getFields(mc, null).get(0);
            ((GuiClickElement<?>) row.getChildren().get(1)).clickItself();
            assertTrue(ClientProxy.cardList.hasImageCard("npc/zed.png"));
            GuiCardSection section = press(true, true, true);
            // Category 1 is the npc folder, and zed.png is its first entry.
            assertEquals(0, indexOf(section.categories.get(1), "npc/zed.png"));
        } finally {
            mc.func_147108_a(null);
            // The file is deleted before the folder because File.delete does not remove a
            // non-empty directory.
            new File(dir, "zed.png").delete();
            dir.delete();
            ClientProxy.loadCards();
        }
    }
}
