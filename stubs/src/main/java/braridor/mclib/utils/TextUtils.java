// Stand-in for McLib text helpers
package braridor.mclib.utils;

public class TextUtils {
    public static String processColoredText(String text) {
        return text.replaceAll("\\[([0-9a-fk-or])", "\u00A7$1");
    }
}
