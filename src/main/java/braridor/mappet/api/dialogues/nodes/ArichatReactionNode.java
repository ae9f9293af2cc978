/*
 * The ICardHandler node that DialogueFragment rebuilds from NBT: both constructors mark the
 * message ai, and the card string and Sysprompt are written after the parent's keys.
 */
package braridor.mappet.api.dialogues.nodes;

import zenriria.arichatclassic.engine.prompt.Sysprompt;

import net.minecraft.nbt.NBTTagCompound;

public class ArichatReactionNode extends ReactionNode implements ICardHandler
{
    /**
     * Whether this node was marked as read
     */
    public boolean read;

    public String card = "";
    public Sysprompt sysprompt = Sysprompt.base();

    public ArichatReactionNode()
    {
        this.message.ai = true;
    }

    public ArichatReactionNode(String text)
    {
        this.message.text = text;
        this.message.ai = true;
    }

    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = super.serializeNBT();

        // The card is always written, even when it is empty.
        tag.func_74778_a("card", this.card);

        tag.func_74782_a("sysprompt", this.sysprompt.serializeNBT());

        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        super.deserializeNBT(tag);

        if (tag.func_74764_b("card")) this.card = tag.func_74779_i("card");

        // The saved compound is read into the existing sysprompt, which starts as
        // Sysprompt.base(), rather than replacing that object.
        if (tag.func_74764_b("sysprompt")) this.sysprompt.deserializeNBT(tag.func_74775_l("sysprompt"));
    }

    @Override
    public Sysprompt getSysPrompt() {
        return this.sysprompt;
    }

    @Override
    public String getCard() {
        return this.card;
    }
}
