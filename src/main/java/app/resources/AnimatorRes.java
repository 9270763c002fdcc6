/*
 * Holds named int constants from 2130837504 at actionbar_elevation_state to 2130837548 at
 * nav_default_pop_exit_anim, each one above the field before it and ordered by name. There is no
 * logic, and javac inlines these compile-time constants into every class that reads them.
 */
package app.resources;

/**
 * Abstract with only static members, so it is reached by static reference and is not created with
 * new.
 */
public abstract class AnimatorRes {

    public static final int actionbar_elevation_state = 2130837504;

    public static final int actionbar_talk_elevation_state = 2130837505;

    public static final int btn_profile_elevation_state = 2130837506;

    public static final int btn_profile_loading_state = 2130837507;

    public static final int bump_effect = 2130837508;

    public static final int button_enabled_state = 2130837509;

    public static final int camera_shrink_state = 2130837510;

    public static final int design_appbar_state_list_animator = 2130837511;

    public static final int design_fab_hide_motion_spec = 2130837512;

    public static final int design_fab_show_motion_spec = 2130837513;

    public static final int fragment_close_enter = 2130837514;

    public static final int fragment_close_exit = 2130837515;

    public static final int fragment_fade_enter = 2130837516;

    public static final int fragment_fade_exit = 2130837517;

    public static final int fragment_open_enter = 2130837518;

    public static final int fragment_open_exit = 2130837519;

    public static final int linear_indeterminate_line1_head_interpolator = 2130837520;

    public static final int linear_indeterminate_line1_tail_interpolator = 2130837521;

    public static final int linear_indeterminate_line2_head_interpolator = 2130837522;

    public static final int linear_indeterminate_line2_tail_interpolator = 2130837523;

    /**
     * The six m3_* fields occupy the unbroken run 2130837524 to 2130837529, ahead of the magnes_*
     * and mtrl_* names that follow in sort order.
     */
    public static final int m3_btn_elevated_btn_state_list_anim = 2130837524;

    public static final int m3_btn_state_list_anim = 2130837525;

    public static final int m3_card_elevated_state_list_anim = 2130837526;

    public static final int m3_card_state_list_anim = 2130837527;

    public static final int m3_chip_state_list_anim = 2130837528;

    public static final int m3_elevated_chip_state_list_anim = 2130837529;

    public static final int magnes_withdraw_btn_state = 2130837530;

    public static final int magnes_yesno_state = 2130837531;

    public static final int mtrl_btn_state_list_anim = 2130837532;

    public static final int mtrl_btn_unelevated_state_list_anim = 2130837533;

    public static final int mtrl_card_state_list_anim = 2130837534;

    public static final int mtrl_chip_state_list_anim = 2130837535;

    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837536;

    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837537;

    public static final int mtrl_extended_fab_hide_motion_spec = 2130837538;

    public static final int mtrl_extended_fab_show_motion_spec = 2130837539;

    public static final int mtrl_extended_fab_state_list_animator = 2130837540;

    public static final int mtrl_fab_hide_motion_spec = 2130837541;

    public static final int mtrl_fab_show_motion_spec = 2130837542;

    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837543;

    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837544;

    /**
     * These four names repeat fields of AnimRes with different values: nav_default_enter_anim is
     * 2130837545 here but 2130772034 there. The class prefix alone decides which value a caller
     * gets.
     */
    public static final int nav_default_enter_anim = 2130837545;

    public static final int nav_default_exit_anim = 2130837546;

    public static final int nav_default_pop_enter_anim = 2130837547;

    /**
     * Last and highest id, 2130837548; every value in this class falls in 2130837504 to
     * 2130837548.
     */
    public static final int nav_default_pop_exit_anim = 2130837548;

}
