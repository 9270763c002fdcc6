/*
 * Holds 81 named int constants, from 2131492864 for ActionBarItemView_TransitionIn to 2131492944
 * for thumbnail_kind. Each is exactly one above the field before it, sorted by the character codes
 * of the names. There are no methods, so the class matters only as a place to read these
 * compile-time constants, which javac copies into every class that refers to them.
 */
package app.resources;

/**
 * Declared abstract and holding nothing but static constants, so it is not instantiated and all
 * access is static.
 */
public abstract class DimenRes {

    /**
     * The capitalised names come first and take the ids 2131492864 to 2131492874, ending at
     * Menu2Cols.
     */
    public static final int ActionBarItemView_TransitionIn = 2131492864;

    public static final int ActionBarItemView_TransitionOut = 2131492865;

    public static final int AnimationFastIn = 2131492866;

    public static final int AnimationFastOut = 2131492867;

    public static final int AnimationNormalIn = 2131492868;

    public static final int AnimationNormalOut = 2131492869;

    public static final int AnimationSlowIn = 2131492870;

    public static final int AnimationSlowOut = 2131492871;

    public static final int FloatingSnackbarDurationLong = 2131492872;

    public static final int FloatingSnackbarDurationShort = 2131492873;

    public static final int Menu2Cols = 2131492874;

    /**
     * An underscore sorts after capital letters and before lower-case ones. That is why this field
     * gets 2131492875, between Menu2Cols and abc_config_activityDefaultDur.
     */
    public static final int __leak_canary_max_stored_leaks = 2131492875;

    public static final int abc_config_activityDefaultDur = 2131492876;

    public static final int abc_config_activityShortDur = 2131492877;

    public static final int adjustMaxColNUmber = 2131492878;

    public static final int adjustMaxColWidth = 2131492879;

    public static final int adjustMinColWidth = 2131492880;

    public static final int adjustSpacing = 2131492881;

    public static final int app_bar_elevation_anim_duration = 2131492882;

    public static final int bottom_sheet_slide_duration = 2131492883;

    public static final int cams_columns = 2131492884;

    public static final int cancel_button_image_alpha = 2131492885;

    public static final int config_navAnimTime = 2131492886;

    public static final int config_tooltipAnimTime = 2131492887;

    public static final int design_snackbar_text_max_lines = 2131492888;

    public static final int design_tab_indicator_anim_duration_ms = 2131492889;

    public static final int exo_media_button_opacity_percentage_disabled = 2131492890;

    public static final int exo_media_button_opacity_percentage_enabled = 2131492891;

    public static final int fragment_aditional_weight = 2131492892;

    public static final int google_play_services_version = 2131492893;

    public static final int gridview_numcolumns = 2131492894;

    public static final int gridview_stretchMode = 2131492895;

    public static final int hide_password_duration = 2131492896;

    public static final int m3_btn_anim_delay_ms = 2131492897;

    public static final int m3_btn_anim_duration_ms = 2131492898;

    public static final int m3_card_anim_delay_ms = 2131492899;

    public static final int m3_card_anim_duration_ms = 2131492900;

    public static final int m3_chip_anim_duration = 2131492901;

    /**
     * The m3_sys_motion_duration_* ids follow the string order of the names, not the number in
     * them: _100 is 2131492902, _1000 is 2131492903 and _150 is 2131492904. The suffix therefore
     * says nothing about an id or its rank.
     */
    public static final int m3_sys_motion_duration_100 = 2131492902;

    public static final int m3_sys_motion_duration_1000 = 2131492903;

    public static final int m3_sys_motion_duration_150 = 2131492904;

    public static final int m3_sys_motion_duration_200 = 2131492905;

    public static final int m3_sys_motion_duration_250 = 2131492906;

    public static final int m3_sys_motion_duration_300 = 2131492907;

    public static final int m3_sys_motion_duration_350 = 2131492908;

    public static final int m3_sys_motion_duration_400 = 2131492909;

    public static final int m3_sys_motion_duration_450 = 2131492910;

    /**
     * For the same reason _50 gets 2131492911, after _450 and before _500, rather than the lowest
     * id of the group.
     */
    public static final int m3_sys_motion_duration_50 = 2131492911;

    public static final int m3_sys_motion_duration_500 = 2131492912;

    public static final int m3_sys_motion_duration_550 = 2131492913;

    public static final int m3_sys_motion_duration_600 = 2131492914;

    public static final int m3_sys_motion_duration_700 = 2131492915;

    public static final int m3_sys_motion_duration_800 = 2131492916;

    public static final int m3_sys_motion_duration_900 = 2131492917;

    public static final int m3_sys_motion_path = 2131492918;

    /**
     * The material_motion_* fields take the seven consecutive ids 2131492919 to 2131492925, with
     * material_motion_path last.
     */
    public static final int material_motion_duration_long_1 = 2131492919;

    public static final int material_motion_duration_long_2 = 2131492920;

    public static final int material_motion_duration_medium_1 = 2131492921;

    public static final int material_motion_duration_medium_2 = 2131492922;

    public static final int material_motion_duration_short_1 = 2131492923;

    public static final int material_motion_duration_short_2 = 2131492924;

    public static final int material_motion_path = 2131492925;

    public static final int mtrl_badge_max_character_count = 2131492926;

    public static final int mtrl_btn_anim_delay_ms = 2131492927;

    public static final int mtrl_btn_anim_duration_ms = 2131492928;

    public static final int mtrl_calendar_header_orientation = 2131492929;

    public static final int mtrl_calendar_selection_text_lines = 2131492930;

    public static final int mtrl_calendar_year_selector_span = 2131492931;

    public static final int mtrl_card_anim_delay_ms = 2131492932;

    public static final int mtrl_card_anim_duration_ms = 2131492933;

    public static final int mtrl_chip_anim_duration = 2131492934;

    public static final int mtrl_tab_indicator_anim_duration_ms = 2131492935;

    public static final int mtrl_view_gone = 2131492936;

    public static final int mtrl_view_invisible = 2131492937;

    public static final int mtrl_view_visible = 2131492938;

    public static final int preferences_detail_pane_weight = 2131492939;

    public static final int preferences_header_pane_weight = 2131492940;

    public static final int sg_numColumns = 2131492941;

    public static final int show_password_duration = 2131492942;

    public static final int status_bar_notification_info_maxnum = 2131492943;

    /**
     * Highest id here, 2131492944. No other table in this package uses any value from 2131492864
     * to 2131492944.
     */
    public static final int thumbnail_kind = 2131492944;

}
