/*
 * Collects the app's colour resource ids as named int constants, each holding the R.color id of
 * the same name, so other code reads colours through Colors; the class holds no methods or state
 * beyond these ids.
 */
package app.resources;

/** The app's colour resource ids. */
public final class Colors {
    public static final int active_blue = R.color.active_blue;
    public static final int attention = R.color.attention;
    public static final int background = R.color.background;
    public static final int black = R.color.black;
    /**
     * The constants run in name order, so the four boom_ colours sit together; a new colour needs
     * both its resource and a field here of the same name.
     */
    public static final int boom_cool = R.color.boom_cool;
    public static final int boom_hello = R.color.boom_hello;
    public static final int boom_no = R.color.boom_no;
    public static final int boom_yes = R.color.boom_yes;
    public static final int dark_stone = R.color.dark_stone;
    public static final int fill_color_2 = R.color.fill_color_2;
    public static final int fill_color_3 = R.color.fill_color_3;
    public static final int fill_color_4 = R.color.fill_color_4;
    public static final int fill_color_5 = R.color.fill_color_5;
    public static final int fill_color_6 = R.color.fill_color_6;
    public static final int front_banner_color_1 = R.color.front_banner_color_1;
    public static final int front_banner_color_2 = R.color.front_banner_color_2;
    public static final int light_black = R.color.light_black;
    public static final int light_stone = R.color.light_stone;
    public static final int list_divider = R.color.list_divider;
    public static final int renlabex_blue = R.color.renlabex_blue;
    public static final int stone = R.color.stone;
    /**
     * The swiperefresh colours are numbered from 1, while fill_color starts at 2; the numbers are
     * part of the resource names.
     */
    public static final int swiperefresh_color_1 = R.color.swiperefresh_color_1;
    public static final int swiperefresh_color_2 = R.color.swiperefresh_color_2;
    public static final int swiperefresh_color_3 = R.color.swiperefresh_color_3;
    public static final int white = R.color.white;
}
