package pl.fenrira.core;

/** Names the app's resources of one kind; stands for R. */
public abstract class DrawableResources extends app.resources.DrawableRes {
    public static final int app_statusbar_cam = R.drawable.app_statusbar_cam;
}
