/*
 * A reaction node whose message is marked ai by both constructors and that adds a fullPrompt
 * string to the parent's NBT data.
 */
package braridor.mappet.api.dialogues.nodes;

import net.minecraft.nbt.NBTTagCompound;

public class ArichatPromptReactionNode extends ReactionNode
{
    /**
     * Whether this node was marked as read
     */
    public boolean read;

    public String fullPrompt = "";

    public ArichatPromptReactionNode()
    {
        this.message.ai = true;
    }

    public ArichatPromptReactionNode(String text)
    {
        this.message.text = text;
        this.message.ai = true;
    }

    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = super.serializeNBT();

        tag.func_74778_a("fullPrompt", this.fullPrompt);

        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        super.deserializeNBT(tag);

        // Read only when present, so a tag without it leaves fullPrompt at its current value,
        // empty on a new node.
        if (tag.func_74764_b("fullPrompt")) this.fullPrompt = tag.func_74779_i("fullPrompt");
    }
}
