/*
 * Both directions walk the PNG chunk by chunk after checking the eight-byte signature, reading
 * each chunk's length, type, data and CRC. writePngMetadata copies every chunk unchanged except
 * card chunks and adds one freshly encoded card chunk right before IEND, while readPngMetadata
 * returns the first card chunk it meets, or null. The input stream is read but not closed, so the
 * caller owns it.
 */
package zenriria.arichatclassic.engine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.CRC32;

/**
 * Reads and writes the card JSON kept in the "chara" tEXt chunk of a PNG (base64 of the UTF-8 JSON).
 */
public class PngMetadataHandler {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    private static final String KEYWORD = "chara";

    /**
     * Returns the whole new file as bytes for the caller to write out; a stream that ends before
     * IEND throws EOFException, and a wrong signature throws IOException.
     */
    public static byte[] writePngMetadata(InputStream png, String json) throws IOException {
        DataInputStream in = new DataInputStream(png);
        readSignature(in);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(SIGNATURE);

        while (true) {
            int length = in.readInt();
            byte[] type = new byte[4];
            in.readFully(type);
            byte[] data = new byte[length];
            in.readFully(data);
            int crc = in.readInt();
            String chunkType = new String(type, StandardCharsets.US_ASCII);

            if (chunkType.equals("IEND")) {
                String text = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
                // Base64 output is plain ASCII, so ISO-8859-1 encodes it byte for byte, as the
                // Latin-1 text of a tEXt chunk.
                writeChunk(out, "tEXt", (KEYWORD + "\0" + text).getBytes(StandardCharsets.ISO_8859_1));
                // IEND is rewritten through writeChunk, which computes a fresh CRC for it.
                writeChunk(out, chunkType, data);
                break;
            }

            // The old card chunk is dropped, a new one goes in before IEND
            if (!(chunkType.equals("tEXt") && KEYWORD.equals(keyword(data)))) {
                // Kept chunks are copied with their original CRC, since their type and data are
                // unchanged.
                out.writeInt(length);
                out.write(type);
                out.write(data);
                out.writeInt(crc);
            }
        }

        out.flush();
        return bytes.toByteArray();
    }

    public static String readPngMetadata(File file) {
        if (!file.isFile()) {
            return null;
        }

        try (InputStream in = new FileInputStream(file)) {
            return readPngMetadata(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Any IO error, bad signature, stream end before IEND or invalid base64 gives null rather than
     * an exception.
     */
    public static String readPngMetadata(InputStream png) {
        try {
            DataInputStream in = new DataInputStream(png);
            readSignature(in);

            while (true) {
                int length = in.readInt();
                byte[] type = new byte[4];
                in.readFully(type);
                byte[] data = new byte[length];
                in.readFully(data);
                in.readInt();
                String chunkType = new String(type, StandardCharsets.US_ASCII);

                if (chunkType.equals("IEND")) {
                    return null;
                }

                if (chunkType.equals("tEXt") && KEYWORD.equals(keyword(data))) {
                    // The text starts after the keyword and its zero byte: for "chara" that is
                    // offset 6, so a 26-byte chunk holds 20 bytes of base64.
                    String text = new String(data, KEYWORD.length() + 1, data.length - KEYWORD.length() - 1, StandardCharsets.ISO_8859_1);
                    // The MIME decoder skips line breaks inside the base64, and trim drops
                    // surrounding whitespace.
                    return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static void readSignature(DataInputStream in) throws IOException {
        byte[] signature = new byte[8];
        in.readFully(signature);
        if (!Arrays.equals(signature, SIGNATURE)) {
            throw new IOException("Not a PNG file");
        }
    }

    /**
     * Returns the bytes before the first zero byte, or null when there is none, which never equals
     * KEYWORD.
     */
    private static String keyword(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                return new String(data, 0, i, StandardCharsets.ISO_8859_1);
            }
        }

        return null;
    }

    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        // PNG CRCs cover the type and data but not the length, so both are fed to CRC32 in that
        // order.
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);

        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
