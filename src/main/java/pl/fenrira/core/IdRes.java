package pl.fenrira.core;

/** Names the app's resources of one kind; stands for R. */
public abstract class IdRes extends app.resources.ResourceIds {
    public static final int btn_verify_cancel = R.id.btn_verify_cancel;
    public static final int btn_verify_change_permission = R.id.btn_verify_change_permission;
    public static final int verify_fragment_container = R.id.verify_fragment_container;
}
