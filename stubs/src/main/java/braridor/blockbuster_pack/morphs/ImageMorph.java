// Stand-in for Blockbuster image morph (a texture saved as "Texture")
package braridor.blockbuster_pack.morphs;

import braridor.metamorph.api.morphs.AbstractMorph;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public class ImageMorph extends AbstractMorph
{
    public ResourceLocation texture;

    @Override
    public void toNBT(NBTTagCompound tag)
    {
        super.toNBT(tag);

        if (this.texture != null)
        {
            tag.func_74778_a("Texture", this.texture.toString());
        }
    }

    @Override
    public void fromNBT(NBTTagCompound tag)
    {
        super.fromNBT(tag);

        if (tag.func_74764_b("Texture"))
        {
            this.texture = new ResourceLocation(tag.func_74779_i("Texture"));
        }
    }

    public void copy(ImageMorph from)
    {
        this.name = from.name;
        this.texture = from.texture;
    }
}
