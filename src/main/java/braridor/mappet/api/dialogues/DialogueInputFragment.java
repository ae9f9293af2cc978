package braridor.mappet.api.dialogues;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Dialogue fragment object class
 *
 * This class represents a dialogue fragment which can contain a text,
 * text color, input text and a also contains node.
 */
public class DialogueInputFragment extends DialogueFragment
{
    /**
     * The input text prefix that will be saved with this dialogue 
     * fragment.
     */
    public String input = "";

    /**
     * Get processed text (colorful text)
     */
    @Override
    public String getProcessedText()
    {
        // Behaves exactly like the parent; the input prefix is returned separately by
        // getInputText.
        return super.getProcessedText();
    }

    /**
     * Get processed input (with processed text)
     */
    public String getInputText()
    {
        return DialogueFragment.process(this.input);
    }

    @Override
    public DialogueInputFragment copy()
    {
        // Only text, color and input are copied; ai, node, ids, character name, summary and prompt
        // fall back to their defaults.
        DialogueInputFragment fragment = new DialogueInputFragment();

        fragment.text = this.text;
        fragment.color = this.color;
        fragment.input = this.input;

        return fragment;
    }

    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = super.serializeNBT();

        tag.func_74778_a("input", this.input);

        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        super.deserializeNBT(tag);

        // Read without a presence check, so a tag without "input" sets it to an empty string.
        this.input = tag.func_74779_i("input");
    }
}
