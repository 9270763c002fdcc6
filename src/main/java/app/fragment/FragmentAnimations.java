/*
 * Constant int values named for the enter and exit animations of the close, fade and open fragment
 * transitions, numbered consecutively.
 */
package app.fragment;

public abstract class FragmentAnimations {
    public static final int fragment_close_enter = 2130837514;
    public static final int fragment_close_exit = 2130837515;

    public static final int fragment_fade_enter = 2130837516;

    public static final int fragment_fade_exit = 2130837517;
    public static final int fragment_open_enter = 2130837518;
    public static final int fragment_open_exit = 2130837519;
}
