/*
 * Groups resource-id holders by kind under one outer class. Holders with no body expose only the
 * constants they inherit from an app.resources base class. The others add ids read from this
 * module's R. Both capitalised names (ColorRes, IdRes) and R-style lowercase names (color, id)
 * exist. Two holders on the same base can still carry different extra ids.
 */
package pl.fenrira.core;

/** Holder classes that name the app's resources by kind; they stand for R. */
public final class AppResources {
    /**
     * A private constructor keeps the outer class from being instantiated; it only holds the
     * nested classes.
     */
    private AppResources() {}
    /**
     * Adds nothing of its own, so the static constants of app.resources.AnimRes are reached
     * through this name by inheritance.
     */
    public static final class AnimRes extends app.resources.AnimRes {}
    public static final class ArrayRes extends app.resources.ArrayRes {}
    /**
     * Has no base class, so only the colors listed here can be reached through ColorRes.
     */
    public static final class ColorRes {
        /**
         * Each field name matches its R name exactly, so renaming or removing the resource breaks
         * compilation here.
         */
        public static final int list_divider = R.color.list_divider;
        public static final int notification_app_color = R.color.notification_app_color;
        public static final int swiperefresh_color_1 = R.color.swiperefresh_color_1;
        public static final int swiperefresh_color_2 = R.color.swiperefresh_color_2;
        public static final int swiperefresh_color_3 = R.color.swiperefresh_color_3;
    }
    /**
     * DimenRes and dimen both extend app.resources.Dimens and add nothing, so they expose the same
     * dimension ids.
     */
    public static final class DimenRes extends app.resources.Dimens {}
    /**
     * Inherits the shared drawables and adds two that come from this module's R.
     */
    public static final class DrawableRes extends app.resources.DrawableRes {
        public static final int ic_return_normal = R.drawable.ic_return_normal;
        public static final int ic_view_change = R.drawable.ic_view_change;
    }
    /**
     * Id only inherits. IdRes and id extend the same ResourceIds base but add different ids, so
     * playersurface exists only under IdRes and btn_verify_next only under id.
     */
    public static final class Id extends app.resources.ResourceIds {}
    public static final class IdRes extends app.resources.ResourceIds {
        public static final int backgrounds_recycler_view = R.id.backgrounds_recycler_view;
        public static final int backgrounds_recycler_view_container = R.id.backgrounds_recycler_view_container;
        public static final int close_background_change = R.id.close_background_change;
        public static final int close_background_save = R.id.close_background_save;
        public static final int contentVideo = R.id.contentVideo;
        public static final int playersurface = R.id.playersurface;
        public static final int surfaceProgressBar = R.id.surfaceProgressBar;
    }
    public static final class Layout extends app.resources.LayoutIds {}
    /**
     * Layout only inherits, while LayoutRes adds two layouts of its own. The lowercase layout adds
     * the verify screens' layouts instead.
     */
    public static final class LayoutRes extends app.resources.LayoutIds {
        public static final int activity_share = R.layout.activity_share;
        public static final int fragment_background_dialog = R.layout.fragment_background_dialog;
    }
    public static final class MenuRes extends app.resources.MenuRes {}
    /**
     * Raw resources have no shared base here, so newpw is the only raw id reachable.
     */
    public static final class RawRes {
        public static final int newpw = R.raw.newpw;
    }
    public static final class StringRes extends app.resources.StringRes {}
    public static final class StyleRes extends app.resources.StyleRes {}
    /**
     * These lowercase holders reproduce R's nested class names. anim and array expose the same
     * constants as AnimRes and ArrayRes.
     */
    public static final class anim extends app.resources.AnimRes {}
    public static final class array extends app.resources.ArrayRes {}
    /**
     * Like ColorRes it has no base, but the two share no fields: only the notify_ colors are
     * reachable through this name.
     */
    public static final class color {
        public static final int notify_cams = R.color.notify_cams;
        public static final int notify_comment = R.color.notify_comment;
        public static final int notify_decision = R.color.notify_decision;
        public static final int notify_favorite = R.color.notify_favorite;
        public static final int notify_message = R.color.notify_message;
        public static final int notify_views = R.color.notify_views;
        public static final int notify_votes = R.color.notify_votes;
    }
    public static final class dimen extends app.resources.Dimens {}
    public static final class drawable extends app.resources.DrawableRes {}
    public static final class id extends app.resources.ResourceIds {
        public static final int btn_verify_alternative = R.id.btn_verify_alternative;
        public static final int btn_verify_confirm = R.id.btn_verify_confirm;
        public static final int btn_verify_new_phonenumber = R.id.btn_verify_new_phonenumber;
        public static final int btn_verify_next = R.id.btn_verify_next;
        public static final int btn_verify_send = R.id.btn_verify_send;
        public static final int edittext_verify_code = R.id.edittext_verify_code;
        public static final int edittext_verifymyphonenumber = R.id.edittext_verifymyphonenumber;
        public static final int spinner_verifycountries = R.id.spinner_verifycountries;
        public static final int textview_verify_info2 = R.id.textview_verify_info2;
        public static final int textview_verify_sms = R.id.textview_verify_sms;
        public static final int viewPager_verify = R.id.viewPager_verify;
    }
    public static final class layout extends app.resources.LayoutIds {
        public static final int verify_method1_fragment = R.layout.verify_method1_fragment;
        public static final int verify_method2_fragment = R.layout.verify_method2_fragment;
        public static final int verify_page1 = R.layout.verify_page1;
        public static final int verify_page2 = R.layout.verify_page2;
    }
    /**
     * string and StringRes both expose app.resources.StringRes, and style and StyleRes both expose
     * StyleRes, with nothing added.
     */
    public static final class string extends app.resources.StringRes {}
    public static final class style extends app.resources.StyleRes {}
}
