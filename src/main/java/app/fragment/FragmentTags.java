/*
 * Three constant int values named as view tags for fragment-related views.
 */
package app.fragment;

public abstract class FragmentTags {
    public static final int fragment_container_view_tag = 2131428179;

    public static final int special_effects_controller_view_tag = 2131428948;

    public static final int visible_removing_fragment_view_tag = 2131429264;
}
