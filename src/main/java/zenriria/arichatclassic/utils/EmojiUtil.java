package zenriria.arichatclassic.utils;

public class EmojiUtil {
    private static final char MARK = '\u0000';

    public static String removeEmojisWithSpaceCleanup(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean removed = false;

        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);

            if (isEmoji(codePoint)) {
                builder.append(MARK);
                removed = true;
            } else {
                builder.append(Character.toChars(codePoint));
            }
        }

        if (!removed) {
            return text;
        }

        // Emoji that opened a line take their spaces with them, the rest leave gaps to fold
        return builder.toString()
                .replaceAll("(?m)^[ \\t]*(?:\\x00[ \\t]*)+", "")
                .replace(String.valueOf(MARK), "")
                .replaceAll("(?<=[^ \\t\\r\\n])[ \\t]{2,}", " ")
                .replaceAll("[ \\t]+(?=[.,!?;:]|\\r|\\n|$)", "");
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }
}
