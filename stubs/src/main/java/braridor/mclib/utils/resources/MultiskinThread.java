// Stand-in for McLib multiskin thread (image to texture bytes)
package braridor.mclib.utils.resources;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

public class MultiskinThread {
    public static ByteBuffer bytesFromBuffer(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        for (int pixel : image.getRGB(0, 0, w, h, null, 0, w)) {
            buffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >> 24));
        }
        buffer.flip();
        return buffer;
    }
}
