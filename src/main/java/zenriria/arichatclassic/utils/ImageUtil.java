/*
 * Client-side helpers that load images from the mod's resource domain. handleImage decodes an
 * image and schedules its pixels to be uploaded into the texture already registered under the same
 * location. getResourceImageInputStream returns an open stream and creates a matching folder under
 * the cards folder. Both log an IOException and carry on rather than throw.
 */
package zenriria.arichatclassic.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.ClientProxy;
import zenriria.arichatclassic.client.ArichatClassicPack;

import braridor.mclib.utils.ReflectionUtils;
import braridor.mclib.utils.resources.MultiResourceLocation;
import braridor.mclib.utils.resources.MultiskinThread;
import braridor.mclib.utils.resources.RLUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.texture.ITextureObject;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.opengl.GL11;

public class ImageUtil {

    @SideOnly(Side.CLIENT)
    public static void handleImage(String imageName) {
        try {
            ResourceLocation location = RLUtils.create(ArichatClassicPack.ARICHAT_DOMAIN, imageName);
            IResource resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(location);
            InputStream stream = resource.func_110527_b();
            BufferedImage image = ImageIO.read(stream);
            // The stream is closed as soon as the image is decoded, because the pixels now live in
            // the BufferedImage.
            stream.close();
            image.flush();
            new MultiResourceLocation(location.toString());
            // Width and height are copied into locals so that the scheduled lambda can capture
            // them.
            int w = image.getWidth();
            int h = image.getHeight();
            // The texture is looked up by location in the texture manager's map, so it must
            // already be registered before this call.
            ITextureObject texture = ReflectionUtils.getTextures(Minecraft.func_71410_x().field_71446_o).get(location);
            ByteBuffer buffer = MultiskinThread.bytesFromBuffer(image);
            // Upload the image data into the registered texture on the main thread
            Minecraft.func_71410_x().func_152344_a(() -> {
                // Inside the task, the texture's id is set up with the image's size, bound, given
                // the same value for two parameters and then filled from the buffer.
                TextureUtil.func_110991_a(texture.func_110552_b(), w, h);
                GL11.glBindTexture(3553, texture.func_110552_b());
                GlStateManager.func_187421_b(3553, 10241, 9728);
                GlStateManager.func_187421_b(3553, 10240, 9728);
                GL11.glTexImage2D(3553, 0, 32856, w, h, 0, 6408, 5121, buffer);
            });
        } catch (IOException e) {
            ArichatClassic.log(e.getMessage());
        }
    }

    @SideOnly(Side.CLIENT)
    public static InputStream getResourceImageInputStream(String imageName) {
        InputStream stream = null;
        try {
            ResourceLocation location = RLUtils.create(ArichatClassicPack.ARICHAT_DOMAIN, imageName);
            IResource resource = Minecraft.func_71410_x().func_110442_L().func_110536_a(location);
            stream = resource.func_110527_b();

            // Parent directories of cardsFolder/imageName are created, so "a/b.png" makes
            // cardsFolder/a; this step runs only if the resource opened.
            File file = new File(ClientProxy.cardsFolder, imageName);
            file.getParentFile().mkdirs();
        } catch (IOException e) {
            ArichatClassic.logger.error(e);
        }
        // The result is null when the resource cannot be opened; otherwise the caller owns the
        // stream and must close it.
        return stream;
    }
}
