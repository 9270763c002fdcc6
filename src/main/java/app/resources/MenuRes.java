/*
 * Holds seventeen named int constants in name order, from 2131689473 for blacklist_my_options_menu
 * to 2131689491 for upload_options_menu, with no methods; the values are compile-time constants
 * that javac inlines into callers.
 */
package app.resources;

public abstract class MenuRes {

    public static final int blacklist_my_options_menu = 2131689473;

    public static final int blacklist_their_options_menu = 2131689474;

    public static final int broadcast_settings_menu = 2131689475;

    public static final int browser_menu = 2131689476;

    public static final int cam_default_options_menu = 2131689477;

    public static final int cam_mod_options_menu = 2131689478;

    public static final int cam_mod_pro_options_menu = 2131689479;

    public static final int cam_streamer_options_menu = 2131689480;

    public static final int cam_streamer_pro_options_menu = 2131689481;

    /**
     * The ids jump from 2131689481 for cam_streamer_pro_options_menu to 2131689484 here, so a
     * value cannot be counted off from the field's position.
     */
    public static final int owner_options_menu = 2131689484;
    public static final int photos_order_menu = 2131689485;
    public static final int profil_menu = 2131689486;

    public static final int profile_options_menu = 2131689487;
    public static final int pw_menu = 2131689488;

    public static final int stream_settings_menu = 2131689489;
    public static final int talk_menu = 2131689490;
    public static final int upload_options_menu = 2131689491;

}
