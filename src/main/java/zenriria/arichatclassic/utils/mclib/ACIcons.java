/*
 * Static icon definitions cut from two arichatclassic texture sheets, icons.png and elements.png.
 */
package zenriria.arichatclassic.utils.mclib;

import braridor.mclib.client.gui.utils.Icon;

import net.minecraft.util.ResourceLocation;

public class ACIcons {
    public static final ResourceLocation ICONS = new ResourceLocation("arichatclassic", "textures/gui/icons.png");

    /**
     * The first number steps by 16 while the second stays 0; on this sheet the values are 0, 32
     * and 48.
     */
    public static Icon KOFI = new Icon(ICONS, 0 *2, 0);
    public static Icon TELEGRAM = new Icon(ICONS, 16 *2, 0);
    public static Icon GUI_CARDS_SETTINGS = new Icon(ICONS, 16 *3, 0);

    public static final ResourceLocation ELEMENTS = new ResourceLocation("arichatclassic", "textures/gui/elements.png");
    /**
     * Here the first number runs 0, 16, 32, 48 and 64.
     */
    public static Icon EL_RELOAD = new Icon(ELEMENTS, 0, 0);
    public static Icon EL_EDIT = new Icon(ELEMENTS, 16, 0);
    public static Icon EL_DEL = new Icon(ELEMENTS, 16 *2, 0);
    public static Icon EL_PROMPT = new Icon(ELEMENTS, 16 *3, 0);
    public static Icon EL_SWIPE = new Icon(ELEMENTS, 16 *4, 0);
}
