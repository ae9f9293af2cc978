/*
 * Edits the text of an image card's character data. Name, creator, spec and the long prompt fields
 * write straight into imageCard.card through their callbacks as they change. Tags and alternate
 * greetings are held as one element per entry whose callbacks do nothing, so their values reach
 * the card only when finishEditing rebuilds the card's lists from those elements in display order.
 * fillData loads a card and replaces all tag and greeting elements. The add and remove buttons
 * change those element lists, then reselect this panel through the editor.
 */
package zenriria.arichatclassic.client.gui.cards;

import java.util.ArrayList;
import java.util.List;

import zenriria.arichatclassic.client.api.ImageCard;

import braridor.mappet.client.gui.mclib.GuiReplyTextElement;
import braridor.mappet.client.gui.utils.text.TextLine;
import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.GuiProScrollElement;
import braridor.mclib.client.gui.framework.elements.IGuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiIconElement;
import braridor.mclib.client.gui.framework.elements.input.GuiTextElement;
import braridor.mclib.client.gui.framework.elements.utils.GuiContext;
import braridor.mclib.client.gui.utils.Elements;
import braridor.mclib.client.gui.utils.Icons;
import braridor.mclib.client.gui.utils.ScrollDirection;
import braridor.mclib.client.gui.utils.keys.IKey;

import net.minecraft.client.Minecraft;

public class GuiCardInfoPanel extends GuiCardPanel<ImageCard,GuiCard>{
    public GuiTextElement spec;
    public GuiTextElement specVersion;
    public GuiTextElement name;
    public GuiReplyTextElement<TextLine> description;
    public GuiReplyTextElement<TextLine> personality;
    public GuiReplyTextElement<TextLine> scenario;
    public GuiReplyTextElement<TextLine> firstMes;
    public GuiReplyTextElement<TextLine> mesExample;
    public GuiReplyTextElement<TextLine> creatorNotes;
    public GuiReplyTextElement<TextLine> systemPrompt;
    public GuiReplyTextElement<TextLine> postHistoryInstructions;
    /**
     * Copies of the card's tags and greetings that fillData uses to build elements; finishEditing
     * reads the elements instead, so edits never reach these lists.
     */
    public List<String> tags;
    public List<String> firsts;
    public GuiTextElement creator;
    public GuiTextElement characterVersion;
    /**
     * tagsScroll holds one GuiTextElement per tag and firstScroll one GuiReplyTextElement per
     * greeting; finishEditing casts their children to these types.
     */
    public GuiProScrollElement tagsScroll;
    public GuiProScrollElement firstScroll;
    public GuiCardInfoPanel(Minecraft mc, GuiCard editor) {
        super(mc, editor);



        // GuiCard sets editor.card before building its panels, so the callbacks already have a
        // card to write to before the first fillData.
        this.imageCard=editor.card;

        GuiProScrollElement presonaFields=new GuiProScrollElement(mc,ScrollDirection.VERTICAL);
        // Anchored by its right edge to the panel's right edge at 75% width: in a 400-pixel panel
        // it spans x 100 to 400, beside leftFields, which takes the first quarter.
        presonaFields.flex().relative(this).x(1F).w(0.75f).h(1F).anchorX(1F).column(5).vertical().stretch().scroll().height(20).padding(10);
        presonaFields.background(true);

        GuiProScrollElement leftFields=new GuiProScrollElement(mc,ScrollDirection.VERTICAL);
        leftFields.markContainer();
        leftFields.background(true);

        this.tagsScroll = new GuiProScrollElement(mc, ScrollDirection.VERTICAL);
        this.tagsScroll.markContainer();
        this.tagsScroll.background(true);
        // Heights are fractions of this panel: tags get a quarter, and greetings get half.
        tagsScroll.flex().relative(this).w(1F).h(0.25f).column(5).vertical().stretch().scroll().padding(10);

        firstScroll = new GuiProScrollElement(mc, ScrollDirection.VERTICAL);
        firstScroll.markContainer();
        firstScroll.background(true);
        firstScroll.flex().relative(this).w(1F).h(0.5f).column(5).vertical().stretch().scroll().padding(10);

        leftFields.flex().relative(area).w(0.25f).h(1F).column(5).vertical().stretch().scroll().padding(10);
        leftFields.scroll.opposite = true;
        // Each callback reads the imageCard field when it runs, not when it was created, so after
        // fillData switches cards, typing edits the new card.
        name=new GuiTextElement(mc, name -> imageCard.card.name = name);
        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.name")).background(),name);

        creator = new GuiTextElement(mc, creator -> imageCard.card.creator = creator);
        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.creator")).background().marginTop(12),creator);

        characterVersion = new GuiTextElement(mc, characterVersion -> imageCard.card.characterVersion = characterVersion);
        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.character_version")).background().marginTop(12),characterVersion);

        spec=new GuiTextElement(mc, spec -> imageCard.card.spec = spec);
        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.spec")).background().marginTop(12),spec);
        specVersion = new GuiTextElement(mc, specVersion -> imageCard.card.specVersion = specVersion);
        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.spec_version")).background().marginTop(12),specVersion);

        // Multi-line fields wrap text, start unfocused and are given a height of 40% of area; like
        // the fields above, each writes its text into the card on every change.
        description =new GuiReplyTextElement<>(mc);
        description.callback(description -> imageCard.card.description = description);
        description.wrap();
        description.background();
        description.unfocus();
        description.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.description")).background().marginTop(14),description);
        personality=new GuiReplyTextElement<>(mc);

        personality.callback(personality -> imageCard.card.personality = personality);
        personality.wrap();
        personality.unfocus();
        personality.background();
        personality.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.personality")).background().marginTop(14),personality);
        firstMes=new GuiReplyTextElement<>(mc);

        firstMes.callback(firstMes -> imageCard.card.firstMes = firstMes);
        firstMes.wrap();
        firstMes.unfocus();
        firstMes.background();
        firstMes.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.first_message")).background().marginTop(14),firstMes);
        scenario=new GuiReplyTextElement<>(mc);

        scenario.callback(scenario -> imageCard.card.scenario = scenario);
        scenario.wrap();
        scenario.background();
        scenario.unfocus();
        scenario.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.scenario")).background().marginTop(14),scenario);
        mesExample=new GuiReplyTextElement<>(mc);

        mesExample.callback(mesExample -> imageCard.card.mesExample = mesExample);
        mesExample.wrap();
        mesExample.background();
        mesExample.unfocus();
        mesExample.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.message_example")).background().marginTop(14),mesExample);
        systemPrompt=new GuiReplyTextElement<>(mc);

        systemPrompt.callback(systemPrompt -> imageCard.card.systemPrompt = systemPrompt);
        systemPrompt.wrap();
        systemPrompt.unfocus();
        systemPrompt.background();
        systemPrompt.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.system_prompt")).background().marginTop(14),systemPrompt);
        postHistoryInstructions=new GuiReplyTextElement<>(mc);

        postHistoryInstructions.callback(postHistoryInstructions -> imageCard.card.postHistoryInstructions = postHistoryInstructions);
        postHistoryInstructions.wrap();
        postHistoryInstructions.unfocus();
        postHistoryInstructions.background();
        postHistoryInstructions.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.post_history_instructions")).background().marginTop(14),postHistoryInstructions);
        creatorNotes=new GuiReplyTextElement<>(mc);

        creatorNotes.callback(creatorNotes -> imageCard.card.creatorNotes = creatorNotes);
        creatorNotes.wrap();
        creatorNotes.background();
        creatorNotes.unfocus();
        creatorNotes.flex().relative(area).w(0.3f).h(0.4f);

        presonaFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.creator_notes")).background().marginTop(14),creatorNotes);

        firsts = new ArrayList<>();
        tags = new ArrayList<>();
        // Adding a tag appends an element prefilled with "tag" at the end of tagsScroll; because
        // its callback is empty, the text is only read back in finishEditing.
        GuiElement row = Elements.row(mc, 0, new GuiElement[]{new GuiIconElement(mc, Icons.ADD, b -> {
            GuiTextElement tagelem = new GuiTextElement(mc, string -> {
            });
            tagelem.setText("tag");
            tagsScroll.add(tagelem);

            // Reselecting this panel first calls finishEditing on the current panel; when that
            // panel is this one, the new tag is copied into the card's tags at once, and then
            // startEditing runs.
            editor.setPanel(editor.guiCardInfoPanel);
        }), new GuiIconElement(mc, Icons.REMOVE, b -> {
            // Does nothing when the list is empty; otherwise it drops only the last element, so
            // tags are removed from the end.
            if (!tagsScroll.getChildren().isEmpty()) {
                tagsScroll.remove((GuiElement) tagsScroll.getChildren().get(tagsScroll.getChildren().size() - 1));

                editor.setPanel(editor.guiCardInfoPanel);
            }
        })});

        // Greetings follow the same pattern, prefilled with a localized placeholder and given a
        // height of only 5% of area.
        GuiElement row2 = Elements.row(mc, 0, new GuiElement[]{new GuiIconElement(mc, Icons.ADD, b -> {
            GuiReplyTextElement greetingElem = new GuiReplyTextElement(mc);
            greetingElem.callback(firstMes -> {
            });
            greetingElem.setText(IKey.lang("arichatclassic.gui.cards.greating").get());
            greetingElem.wrap();
            greetingElem.unfocus();
            greetingElem.background();
            greetingElem.flex().relative(area).w(0.3f).h(0.05f);
            firstScroll.add(greetingElem);

            editor.setPanel(editor.guiCardInfoPanel);
        }), new GuiIconElement(mc, Icons.REMOVE, b -> {
            if (!firstScroll.getChildren().isEmpty()) {
                firstScroll.remove((GuiElement) firstScroll.getChildren().get(firstScroll.getChildren().size() - 1));

                editor.setPanel(editor.guiCardInfoPanel);
            }
        })});

        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.tags")).background().marginTop(14), row, tagsScroll);
        leftFields.add(Elements.label(IKey.lang("arichatclassic.gui.cards.alternative_greatings")).background().marginTop(14), row2, firstScroll);
        this.add(leftFields,presonaFields);

    }

    @Override
    public void fillData(ImageCard imageCard) {

        // The field is reassigned after super.fillData so that this panel's callbacks and
        // finishEditing target the new card.
        super.fillData(imageCard);

        this.imageCard = imageCard;

        name.setText(imageCard.card.name);
        spec.setText(imageCard.card.spec);
        specVersion.setText(imageCard.card.specVersion);
        characterVersion.setText(imageCard.card.characterVersion);
        creator.setText(imageCard.card.creator);

        personality.setText(imageCard.card.personality);
        description.setText(imageCard.card.description);
        scenario.setText(imageCard.card.scenario);
        firstMes.setText(imageCard.card.firstMes);
        mesExample.setText(imageCard.card.mesExample);

        creatorNotes.setText(imageCard.card.creatorNotes);
        systemPrompt.setText(imageCard.card.systemPrompt);
        postHistoryInstructions.setText(imageCard.card.postHistoryInstructions);
        // Clearing first stops the previous card's entries from piling up; the card's tags and
        // alternateGreetings lists must be non-null, or addAll throws a NullPointerException.
        firsts.clear();
        tags.clear();

        // Rebuild the tag and greeting editors from the card
        tagsScroll.removeAll();
        firstScroll.removeAll();

        tags.addAll(imageCard.card.tags);
        // Elements are built in list order, so the card's order is kept, and duplicate tags each
        // get their own element.
        for (String tag : this.tags) {
            GuiTextElement tagelem = new GuiTextElement(mc, string -> {
            });
            tagelem.setText(tag);

            tagsScroll.add(tagelem);
        }

        // Greeting elements get the same small height as ones added with the button, so loaded and
        // new entries look alike.
        firsts.addAll(imageCard.card.alternateGreetings);
        for (String first : this.firsts) {
            GuiReplyTextElement greetingElem = new GuiReplyTextElement(mc);
            greetingElem.callback(firstMes -> {
            });
            greetingElem.setText(first);
            greetingElem.wrap();
            greetingElem.background();
            greetingElem.unfocus();
            greetingElem.flex().relative(area).w(0.3f).h(0.05f);
            firstScroll.add(greetingElem);
        }

    }

    @Override
    public void finishEditing()
    {
        // Each list is cleared and refilled from the elements top to bottom, so whatever is shown,
        // including an unchanged "tag" placeholder, replaces what was stored; an empty scroll
        // leaves an empty list.
        imageCard.card.tags.clear();
        for(IGuiElement element:tagsScroll.getChildren())
        {
            // Any child of another type would throw ClassCastException here.
            GuiTextElement tagelem = (GuiTextElement) element;
            imageCard.card.tags.add(tagelem.field.func_146179_b());
        }
        imageCard.card.alternateGreetings.clear();
        for(IGuiElement element:firstScroll.getChildren())
        {
            // Same rule for greetings: every child of firstScroll must be a GuiReplyTextElement.
            GuiReplyTextElement greetingElem = (GuiReplyTextElement) element;
            imageCard.card.alternateGreetings.add(greetingElem.getText());
        }

        // The base finishEditing runs only after both lists have been written to the card.
        super.finishEditing();
    }
    @Override
    public void draw(GuiContext context)
    {
        super.draw(context);

    }
}
