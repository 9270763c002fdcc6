package pl.fenrira.core;

/** Names the app's resources of one kind; stands for R. */
public abstract class LayoutRes extends app.resources.LayoutIds {
    public static final int activity_verify_phone = R.layout.activity_verify_phone;
    public static final int activity_verify_tablet = R.layout.activity_verify_tablet;
}
