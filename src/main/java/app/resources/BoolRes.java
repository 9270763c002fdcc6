/*
 * Holds twelve named int constants, 2131034112 for abc_action_bar_embed_tabs through 2131034123
 * for workmanager_test_configuration, each one above the last and in name order, with no logic.
 */
package app.resources;

/**
 * Abstract with only static members, so fields are read through the class name.
 */
public abstract class BoolRes {

    public static final int abc_action_bar_embed_tabs = 2131034112;

    public static final int abc_config_actionMenuItemAllCaps = 2131034113;

    public static final int acra_enable_job_service = 2131034114;

    public static final int acra_enable_legacy_service = 2131034115;

    public static final int config_materialPreferenceIconSpaceReserved = 2131034116;

    public static final int enable_system_alarm_service_default = 2131034117;

    public static final int enable_system_foreground_service_default = 2131034118;

    public static final int enable_system_job_service_default = 2131034119;

    public static final int is_large_heap_required = 2131034120;

    public static final int mtrl_btn_textappearance_all_caps = 2131034121;

    public static final int should_hide_keyboard_on_submit = 2131034122;

    public static final int workmanager_test_configuration = 2131034123;

}
