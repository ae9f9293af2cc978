/*
 * A reaction node that exposes a stored card string through ICardHandler but keeps no system
 * prompt of its own, answering getSysPrompt with Sysprompt.base(); unlike ArichatReactionNode its
 * constructors leave the message's ai flag as the parent set it.
 */
package braridor.mappet.api.dialogues.nodes;

import zenriria.arichatclassic.engine.prompt.Sysprompt;

import net.minecraft.nbt.NBTTagCompound;

public class ArichatFirstReactionNode extends ReactionNode implements ICardHandler
{
    /**
     * Whether this node was marked as read
     */
    public boolean read;

    public String card = "";

    public ArichatFirstReactionNode()
    {}

    public ArichatFirstReactionNode(String text)
    {
        this.message.text = text;
    }

    @Override
    public NBTTagCompound serializeNBT()
    {
        NBTTagCompound tag = super.serializeNBT();

        tag.func_74778_a("card", this.card);

        return tag;
    }

    @Override
    public void deserializeNBT(NBTTagCompound tag)
    {
        super.deserializeNBT(tag);

        if (tag.func_74764_b("card")) this.card = tag.func_74779_i("card");
    }

    @Override
    public Sysprompt getSysPrompt() {
        return Sysprompt.base();
    }

    @Override
    public String getCard() {
        return this.card;
    }
}
