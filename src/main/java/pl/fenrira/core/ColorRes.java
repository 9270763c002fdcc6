package pl.fenrira.core;

/** Names the app's resources of one kind; stands for R. */
public abstract class ColorRes {
    public static final int app_statusbar_default = R.color.app_statusbar_default;
    public static final int app_statusbar_register = R.color.app_statusbar_register;
    public static final int app_statusbar_social = R.color.app_statusbar_social;
    public static final int notification_app_color = R.color.notification_app_color;
}
