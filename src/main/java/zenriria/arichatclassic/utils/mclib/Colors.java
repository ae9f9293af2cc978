/*
 * Named int color constants; the decimal and hex literals differ only in notation, not in stored
 * value.
 */
package zenriria.arichatclassic.utils.mclib;

public class Colors {
    public static final int ARICHAT_COLOR = 12320767;
    public static final int ARICHAT_COLOR_UR = 65526;
    public static final int ARICHAT_COLOR_FM = 13215743;
    public static final int ARICHAT_COLOR_EX = 11206613;
    public static final int ARICHAT_COLOR_HI = 0xFF9E00;
}
