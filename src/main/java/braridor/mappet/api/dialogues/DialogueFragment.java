/*
 * Holds one piece of dialogue: text, a color, an ai flag, two dialogue ids, several strings and an
 * optional ICardHandler node, and converts all of it to and from an NBT compound. Display text
 * comes from the static process, which turns escaped line breaks into real ones before color
 * processing, while process(DataContext) rewrites the text in place. serializeNBT and
 * deserializeNBT are paired by key name, so renaming a key on one side breaks loading of data
 * written by the other.
 */
package braridor.mappet.api.dialogues;

import java.util.UUID;

import braridor.mappet.api.dialogues.nodes.ArichatReactionNode;
import braridor.mappet.api.dialogues.nodes.ICardHandler;
import braridor.mappet.api.utils.DataContext;
import braridor.mclib.utils.TextUtils;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Dialogue fragment object class
 *
 * This class represents a dialogue fragment which can contain a text,
 * text color and a nested node.
 */
public class DialogueFragment implements INBTSerializable<NBTTagCompound>
{
    /**
     * The text that will be saved with this dialogue fragment.
     */
    public String text = "";

    /**
     * The text color that will be saved with this dialogue fragment.
     */
    public int color = 0xffffff;

    public boolean ai = false;
    /**
     * Null until set; it is written to NBT only when non-null, so a null id survives a round trip
     * as a missing key.
     */
    public UUID dialogueIDAI = null;
    public String ltPrompt = "";
    public ICardHandler node;
    public String charName = "";
    public String activeSummary = "";
    public String dialogueID = "";

    /**
     * Replaces the two-character sequence of a backslash and n with a real newline before color
     * processing, so stored text a\nb renders on two lines.
     */
    public static String process(String text)
    {
        return TextUtils.processColoredText(text.replace("\\n", "\n"));
    }

    /**
     * Get processed text (colorful text)
     */
    public String getProcessedText()
    {
        return process(this.text);
    }

    /**
     * Create a copy of this fragment.
     */
    public DialogueFragment copy()
    {
        // Shallow copy: node is shared by reference, so changing the copy's node also changes this
        // fragment's node.
        DialogueFragment fragment = new DialogueFragment();

        fragment.text = this.text;
        fragment.color = this.color;
        fragment.ai = this.ai;
        fragment.dialogueIDAI = this.dialogueIDAI;
        fragment.dialogueID = this.dialogueID;
        fragment.node = this.node;
        fragment.charName = this.charName;
        fragment.activeSummary = this.activeSummary;
        fragment.ltPrompt = this.ltPrompt;

        return fragment;
    }

    /**
     * Process this dialogue fragment in place. This method won't
     * create a new dialogue fragment object instance.
     */
    public DialogueFragment process(DataContext context)
    {
        // Overwrites text, so calling this twice on the same fragment processes the already
        // processed text again.
        this.text = context.process(this.text);

        return this;
    }

    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = new NBTTagCompound();

        tag.func_74778_a("Text", this.text);
        tag.func_74768_a("Color", this.color);
        tag.func_74757_a("Ai", this.ai);
        if (this.dialogueIDAI != null) tag.func_186854_a("dialogueIDAI", this.dialogueIDAI);
        tag.func_74778_a("DialogueID", this.dialogueID);
        if (this.node != null) tag.func_74782_a("Node", this.node.serializeNBT());
        // Empty strings are skipped here, so on load such fields keep whatever value the fragment
        // already had.
        if (!this.charName.isEmpty()) tag.func_74778_a("CharName", this.charName);
        if (!this.activeSummary.isEmpty()) tag.func_74778_a("activeSummary", this.activeSummary);
        if (!this.ltPrompt.isEmpty()) tag.func_74778_a("ltPrompt", this.ltPrompt);

        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        if (tag.func_74764_b("Text")) this.text = tag.func_74779_i("Text");
        if (tag.func_74764_b("Color")) this.color = tag.func_74762_e("Color");
        if (tag.func_74764_b("Ai")) this.ai = tag.func_74767_n("Ai");
        if (tag.func_186855_b("dialogueIDAI")) this.dialogueIDAI = tag.func_186857_a("dialogueIDAI");
        if (tag.func_74764_b("DialogueID")) this.dialogueID = tag.func_74779_i("DialogueID");
        if (tag.func_74764_b("Node")) {
            // Every saved node comes back as an ArichatReactionNode, whatever ICardHandler type
            // was written.
            this.node = new ArichatReactionNode();
            this.node.deserializeNBT(tag.func_74775_l("Node"));
        }
        if (tag.func_74764_b("CharName")) this.charName = tag.func_74779_i("CharName");
        if (tag.func_74764_b("activeSummary")) this.activeSummary = tag.func_74779_i("activeSummary");
        if (tag.func_74764_b("ltPrompt")) this.ltPrompt = tag.func_74779_i("ltPrompt");
    }
}
