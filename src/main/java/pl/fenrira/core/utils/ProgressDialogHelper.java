/*
 * Shows and hides one indeterminate loading dialog for an activity, built on the first show and
 * reused after that.
 */
package pl.fenrira.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import app.resources.StringRes;

/**
 * Indeterminate "please wait" dialog tied to an activity; safe to dismiss when not shown.
 */
public class ProgressDialogHelper {
    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean cancelable) {
        // A null or finishing activity gets no dialog, so show does nothing then.
        if (activity == null || activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setMessage(activity.getString(StringRes.loading));
        }
        // Applied on every show, so a reused dialog takes the latest setting.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) dialog.dismiss();
    }
}
