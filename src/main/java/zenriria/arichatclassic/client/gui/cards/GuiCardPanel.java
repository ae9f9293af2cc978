package zenriria.arichatclassic.client.gui.cards;

import zenriria.arichatclassic.client.api.ImageCard;

import braridor.mclib.client.gui.framework.elements.GuiElement;

import net.minecraft.client.Minecraft;

/**
 * Base of the panels in GuiCard. fillData gives the panel the card to edit, startEditing runs when
 * the panel is shown and finishEditing when it is left.
 */
public abstract class GuiCardPanel<T extends ImageCard, E extends GuiCard> extends GuiElement
{
    public E editor;
    public T imageCard;

    public GuiCardPanel(Minecraft mc, E editor)
    {
        super(mc);

        this.editor = editor;
        // Each panel covers the whole editor, so only one should be visible at a time.
        this.flex().relative(editor).w(1F).h(1F);
    }

    public void fillData(T imageCard)
    {
        // imageCard stays null until this runs, so subclasses that draw from it need fillData
        // first.
        this.imageCard = imageCard;
    }

    public void startEditing()
    {}

    public void finishEditing()
    {}
}
