/*
 * Pairs an image morph and a character card with the relative filename they came from, and
 * converts all three to and from NBT under the keys Morph, CharacterCard and FileName. The
 * constructor is private, so cards are made only through importCard, empty or copy.
 */
package zenriria.arichatclassic.client.api;

import zenriria.arichatclassic.client.ArichatClassicPack;
import zenriria.arichatclassic.engine.CharacterCard;

import braridor.blockbuster_pack.morphs.ImageMorph;
import braridor.mclib.utils.resources.RLUtils;

import net.minecraft.nbt.NBTTagCompound;

public class ImageCard
{
    public ImageMorph morph;
    public CharacterCard card;
    public String filename;

    private ImageCard(ImageMorph morph, CharacterCard card, String filename)
    {
        this.morph = morph;
        this.card = card;
        this.filename = filename;
    }

    public static ImageCard importCard(String cardName)
    {
        // Splits on ".png" in any case and keeps the text before the first match. For "cat.png"
        // the character name is "cat".
        CharacterCard characterCard = CharacterCard.fromPng(cardName.split("(?i)\\.png")[0]);
        ImageMorph image = new ImageMorph();
        // The texture sits in the pack domain under the full relative name, for example
        // sub/cat.png.
        image.texture = RLUtils.create(ArichatClassicPack.ARICHAT_DOMAIN, cardName);

        return new ImageCard(image, characterCard, cardName);
    }

    public static ImageCard empty()
    {
        CharacterCard characterCard = CharacterCard.empty();
        ImageMorph image = new ImageMorph();

        return new ImageCard(image, characterCard, "");
    }

    public final NBTTagCompound toNBT()
    {
        NBTTagCompound tag = new NBTTagCompound();

        toNBT(tag);

        return tag;
    }

    public void toNBT(NBTTagCompound tag)
    {
        tag.func_74782_a("Morph", this.morph.toNBT());
        tag.func_74782_a("CharacterCard", this.card.toNBT());
        tag.func_74778_a("FileName", this.filename);
    }

    public void reset()
    {
        this.morph = new ImageMorph();
        this.card = CharacterCard.empty();
        this.filename = "";
    }

    public void fromNBT(NBTTagCompound tag)
    {
        // Resetting first gives fresh morph and card objects, so deserializing starts from new
        // objects instead of writing into the current ones. References held elsewhere to the old
        // objects keep their old values.
        this.reset();
        this.morph.fromNBT(tag.func_74775_l("Morph"));
        this.card.deserializeNBT(tag.func_74775_l("CharacterCard"));
        this.filename = tag.func_74779_i("FileName");
    }

    public final ImageCard copy()
    {
        ImageCard imageCard = new ImageCard(new ImageMorph(), CharacterCard.empty(), "");

        assert this.getClass().isInstance(imageCard);

        imageCard.copy(this);

        return imageCard;
    }

    public void copy(ImageCard from)
    {
        // The morph and the card are copied into this card's existing objects through their own
        // copy methods, unlike reset, which replaces them.
        this.morph.copy(from.morph);
        this.card.copy(from.card);
        this.filename = from.filename;
    }
}
