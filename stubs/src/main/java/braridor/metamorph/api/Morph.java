// Stand-in for Metamorph morph holder
package braridor.metamorph.api;

import braridor.metamorph.api.morphs.AbstractMorph;

public class Morph
{
    private AbstractMorph morph;

    public void set(AbstractMorph morph)
    {
        this.morph = morph;
    }

    public AbstractMorph get()
    {
        return this.morph;
    }
}
