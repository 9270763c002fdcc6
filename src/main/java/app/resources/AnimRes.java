/*
 * Declares named int constants, one per field, with values running from 2130771968 at abc_fade_in
 * up to 2130772045 at slide_out_from_right in ascending order of the names. There are no methods,
 * so the class serves only as a table that callers read by static reference. Each field is a
 * static final int set to a literal, so javac copies the value into every class that uses it. A
 * changed value reaches those callers only after they are recompiled too.
 */
package app.resources;

/**
 * Declared abstract and holding only static fields, so it cannot be instantiated directly and
 * every use goes through the class name, as in AnimRes.loading.
 */
public abstract class AnimRes {

    /**
     * Lowest value in the table; each later field is exactly one greater than the field before it,
     * through to the last.
     */
    public static final int abc_fade_in = 2130771968;

    public static final int abc_fade_out = 2130771969;

    public static final int abc_grow_fade_in_from_bottom = 2130771970;

    public static final int abc_popup_enter = 2130771971;

    public static final int abc_popup_exit = 2130771972;

    public static final int abc_shrink_fade_out_from_bottom = 2130771973;

    public static final int abc_slide_in_bottom = 2130771974;

    public static final int abc_slide_in_top = 2130771975;

    public static final int abc_slide_out_bottom = 2130771976;

    public static final int abc_slide_out_top = 2130771977;

    public static final int abc_tooltip_enter = 2130771978;

    public static final int abc_tooltip_exit = 2130771979;

    public static final int activity_fade_in = 2130771980;

    public static final int activity_fade_out = 2130771981;

    /**
     * The btn_checkbox_* and btn_radio_* fields form one unbroken run of twelve ids, 2130771982
     * through 2130771993.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771982;

    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771983;

    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771984;

    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771985;

    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771986;

    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771987;

    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771988;

    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771989;

    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771990;

    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771991;

    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771992;

    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771993;

    public static final int camsuser_item_in = 2130771994;

    public static final int comment_item_in = 2130771995;

    public static final int counter_indicator_bump = 2130771996;

    public static final int counter_indicator_in = 2130771997;

    public static final int counter_indicator_out = 2130771998;

    public static final int design_bottom_sheet_slide_in = 2130771999;

    public static final int design_bottom_sheet_slide_out = 2130772000;

    public static final int design_snackbar_in = 2130772001;

    public static final int design_snackbar_out = 2130772002;

    public static final int dialog_mutually_fade_out = 2130772003;

    public static final int dialog_notify_hover_in = 2130772004;

    public static final int dialog_notify_hover_out = 2130772005;

    public static final int dialog_notify_in = 2130772006;

    public static final int dialog_notify_out = 2130772007;

    public static final int dialog_photos_fade_in = 2130772008;

    public static final int dialog_photos_fade_out = 2130772009;

    public static final int emoji_slide_down = 2130772010;

    public static final int emoji_slide_up = 2130772011;

    public static final int filter_dialog_in = 2130772012;

    public static final int filter_dialog_out = 2130772013;

    public static final int fragment_fade_in = 2130772014;

    public static final int fragment_fade_out = 2130772015;

    public static final int fragment_fast_out_extra_slow_in = 2130772016;

    public static final int fragment_slide_in_bottom = 2130772017;

    public static final int fragment_slide_out_bottom = 2130772018;

    /**
     * Names are used as they stand; the value depends only on the field's place in the sorted
     * list, here 2130772019 between fragment_slide_out_bottom and intro_test_out.
     */
    public static final int heartbeat_magnes = 2130772019;

    public static final int intro_test_out = 2130772020;

    public static final int intro_text_in = 2130772021;

    public static final int layout_cams_animation = 2130772022;

    public static final int layout_comment_animation = 2130772023;

    public static final int loading = 2130772024;

    /**
     * The four magnes_* fields take the consecutive ids 2130772025 to 2130772028.
     */
    public static final int magnes_popup_enter = 2130772025;

    public static final int magnes_popup_exit = 2130772026;

    public static final int magnes_yesno_in = 2130772027;

    public static final int magnes_yesno_withdraw_out = 2130772028;

    public static final int menu_dialog_in = 2130772029;

    public static final int menu_dialog_out = 2130772030;

    public static final int mtrl_bottom_sheet_slide_in = 2130772031;

    public static final int mtrl_bottom_sheet_slide_out = 2130772032;

    public static final int mtrl_card_lowers_interpolator = 2130772033;

    /**
     * The same four nav_default_* names also exist in AnimatorRes with other values, for example
     * 2130837545 there against 2130772034 here. A static import of both classes makes the bare
     * name ambiguous to the compiler, so qualify it with the class.
     */
    public static final int nav_default_enter_anim = 2130772034;

    public static final int nav_default_exit_anim = 2130772035;

    public static final int nav_default_pop_enter_anim = 2130772036;

    public static final int nav_default_pop_exit_anim = 2130772037;

    public static final int profil_dialog_comments_in = 2130772038;

    public static final int profil_dialog_comments_out = 2130772039;

    public static final int progress_button_fade_in = 2130772040;

    public static final int progress_button_fade_out = 2130772041;

    public static final int slide_in_from_left = 2130772042;

    public static final int slide_in_from_right = 2130772043;

    public static final int slide_out_from_left = 2130772044;

    /**
     * Highest id here, 2130772045. It lies below AnimatorRes's lowest, 2130837504, so no value is
     * shared between the two tables.
     */
    public static final int slide_out_from_right = 2130772045;

}
