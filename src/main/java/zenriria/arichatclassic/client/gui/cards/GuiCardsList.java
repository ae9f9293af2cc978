package zenriria.arichatclassic.client.gui.cards;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Consumer;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.client.api.CardSection;
import zenriria.arichatclassic.client.api.ImageCard;
import zenriria.arichatclassic.engine.PngMetadataHandler;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.GuiScrollElement;

import net.minecraft.client.Minecraft;

/**
 * Lists the cards of every section of ClientProxy.cardList. Picking a card opens the editor for
 * it; leaving the editor writes the card into its PNG and reloads the cards.
 */
public class GuiCardsList extends GuiElement
{
    public Consumer<ImageCard> callback;
    public GuiScrollElement sections;
    public GuiCard<ImageCard> editor;
    public ImageCard selected;

    public GuiCardsList(Minecraft mc, Consumer<ImageCard> callback)
    {
        super(mc);

        this.callback = callback;
        this.sections = new GuiScrollElement(mc);
        this.sections.flex().relative(this).w(1F).h(1F).column(5).vertical().stretch().scroll().padding(10);

        // The editor has no card until one is picked
        this.editor = new GuiCard<>(mc, null);
        this.editor.setCardsList(this);
        this.editor.flex().relative(this).w(1F).h(1F);
        this.editor.setVisible(false);

        this.add(this.sections, this.editor);
        // Runs last, after the editor exists, because the section callbacks lead to pick, which
        // uses it.
        this.fill();
    }

    public void fill()
    {
        this.sections.removeAll();

        for (CardSection section : ClientProxy.cardList.sections)
        {
            if (!section.hidden)
            {
                // Hidden sections get no GUI; each section reports its own selected card back to
                // pick.
                this.sections.add(section.getGUI(this.mc, this, (gui) -> this.pick(gui.selected)));
            }
        }
    }

    public void pick(ImageCard card)
    {
        this.selected = card;
        this.sections.setVisible(false);
        this.editor.setVisible(true);
        this.editor.startEdit(card);
        // The callback runs after the editor is shown and loaded with the card.
        this.callback.accept(card);
    }

    /**
     * Saves the open card and goes back to the list. The list is rebuilt, because reloading
     * replaces every card object.
     */
    public void exit()
    {
        // finishEdit runs before save, which writes selected's card as it stands after that.
        this.editor.finishEdit();
        // Saving comes before the reload, because after it selected is the only reference to the
        // edited card.
        this.save(this.selected);

        ClientProxy.loadCards();
        this.fill();

        this.selected = null;
        this.editor.setVisible(false);
        this.sections.setVisible(true);
    }

    public void finish()
    {
        if (this.selected != null)
        {
            // exit needs a selected card, since save reads its file name.
            this.exit();
        }
    }

    private void save(ImageCard imageCard)
    {
        // The PNG is overwritten in place under the cards folder.
        File file = new File(ClientProxy.cardsFolder, imageCard.filename);

        try
        {
            byte[] png;

            // The old picture is read whole before the file is opened for writing
            try (InputStream stream = new FileInputStream(file))
            {
                png = PngMetadataHandler.writePngMetadata(stream, imageCard.card.toJson());
            }

            Files.write(file.toPath(), png);
        }
        catch (IOException e)
        {
            // If reading or rewriting the PNG fails, Files.write is never reached and the file
            // keeps its old bytes.
            ArichatClassic.log("Failed to save card " + imageCard.filename + ": " + e.getMessage());
        }
    }
}
