// Stand-in for Metamorph morph manager
package braridor.metamorph.api;

import braridor.metamorph.api.morphs.AbstractMorph;
import net.minecraft.nbt.NBTTagCompound;

public class MorphManager
{
    public static final MorphManager INSTANCE = new MorphManager();

    public void applySettings(AbstractMorph morph)
    {}

    /**
     * Gives a plain AbstractMorph; Metamorph builds the name's registered type.
     */
    public AbstractMorph morphFromNBT(NBTTagCompound tag)
    {
        if (!tag.func_74764_b("Name"))
        {
            return null;
        }

        AbstractMorph morph = new AbstractMorph();

        morph.fromNBT(tag);

        return morph;
    }
}
