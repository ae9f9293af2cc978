/*
 * Serves files from one folder on disk as a client resource pack under the single domain held in
 * ARICHAT_DOMAIN. The stream method and the existence method both resolve a location by joining
 * the pack folder with the location's func_110623_a string, so they agree on which files exist. No
 * metadata sections or image are supplied, and the last method returns a fixed display string.
 */
package zenriria.arichatclassic.client;

import com.google.common.collect.ImmutableSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.resources.IResourcePack;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.client.resources.data.MetadataSerializer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

@SideOnly(Side.CLIENT)
public class ArichatClassicPack implements IResourcePack
{
    /**
     * DOMAINS below copies this value once, when the class initializes, so reassigning this field
     * later changes textures built from it in ImageCard but not the domain set this pack reports.
     */
    public static String ARICHAT_DOMAIN = "a.c";
    private static final Set<String> DOMAINS = ImmutableSet.of(ARICHAT_DOMAIN);

    public File file;

    public ArichatClassicPack(File file)
    {
        this.file = file;
    }

    @Override
    public InputStream func_110590_a(ResourceLocation location) throws IOException
    {
        // A missing file makes FileInputStream throw FileNotFoundException, which is an
        // IOException, so callers should check with the existence method below or handle the
        // exception.
        return new FileInputStream(new File(this.file, location.func_110623_a()));
    }

    @Override
    public boolean func_110589_b(ResourceLocation location)
    {
        return new File(this.file, location.func_110623_a()).exists();
    }

    @Override
    public Set<String> func_110587_b()
    {
        return DOMAINS;
    }

    @Nullable
    @Override
    public <T extends IMetadataSection> T func_135058_a(MetadataSerializer metadataSerializer, String metadataSectionName) throws IOException
    {
        return null;
    }

    @Override
    public BufferedImage func_110586_a() throws IOException
    {
        return null;
    }

    @Override
    public String func_130077_b()
    {
        return "ArichatClassic's card pack";
    }
}
