/*
 * Gives core code its own static names for the dialog helpers inherited from ScrollDialogHelper,
 * plus two tools of its own. findFragment looks a fragment up by its class name used as a tag.
 * TransitionBuilder animates a dialog's root onto the view it came from, then closes the dialog.
 * The show overloads forward to showDialog or showDialogOnce; the RecyclerView overload ties a
 * dialog to a list through attachScrollDialog, and hideLoader undoes that with detachScrollDialog.
 */
package pl.fenrira.core.ui.helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.appbar.ScrollDialogHelper;

/**
 * The core name of ScrollDialogHelper: dialogs tagged by class name, shown once, or on scroll.
 */
public abstract class DialogHelper extends ScrollDialogHelper {

    public static boolean show(FragmentManager fragmentManager, DialogFragment dialog) {
        return showDialog(fragmentManager, dialog);
    }

    /**
     * Does the same as showDialog with replaceExisting: both call showDialogOnce.
     */
    public static boolean show(FragmentManager fragmentManager, DialogFragment dialog, boolean replaceExisting) {
        return showDialogOnce(fragmentManager, dialog, replaceExisting);
    }

    public static boolean showDialog(FragmentManager fragmentManager, DialogFragment dialog, boolean replaceExisting) {
        return showDialogOnce(fragmentManager, dialog, replaceExisting);
    }

    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog, RecyclerView recyclerView) {
        attachScrollDialog(fragmentManager, dialog, recyclerView);
    }

    public static void hideLoader(RecyclerView recyclerView) {
        detachScrollDialog(recyclerView);
    }

    public static <T extends Fragment> T findFragment(FragmentManager fragmentManager, Class<T> clazz) {
        Fragment fragment = fragmentManager.findFragmentByTag(clazz.getName());
        // isInstance is false for null, so a missing tag or a fragment of another class gives null
        // rather than a ClassCastException.
        return clazz.isInstance(fragment) ? clazz.cast(fragment) : null;
    }

    public static void setLightStatusBar(DialogFragment dialog, boolean light) {
        // Before the dialog exists or without a window there is nothing to change, so the call
        // returns.
        if (dialog.getDialog() == null || dialog.getDialog().getWindow() == null) return;
        View decor = dialog.getDialog().getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; every other system UI flag keeps its
        // value.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Shrinks a dialog's root view onto a source view (a tapped item), then runs the end action.
     */
    public static class TransitionBuilder {
        private final DialogFragment dialog;
        private View sourceView;
        private View rootView;
        /**
         * Animation length in milliseconds.
         */
        private long duration = 200;
        private Runnable startAction;
        private Runnable endAction;

        public TransitionBuilder(DialogFragment dialog) {
            this.dialog = dialog;
        }

        public void setSourceView(View sourceView) {
            this.sourceView = sourceView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setStartAction(Runnable startAction) {
            this.startAction = startAction;
        }

        public void setEndAction(Runnable endAction) {
            this.endAction = endAction;
        }

        public void start() {
            if (startAction != null) startAction.run();
            // The start action runs even when the animation is skipped. Without both views, or
            // before the root is laid out (a width of 0 would divide by zero in scaleX), the
            // builder goes straight to finish.
            if (rootView == null || sourceView == null || rootView.getWidth() == 0) {
                finish();
                return;
            }
            Rect source = new Rect();
            Rect root = new Rect();
            sourceView.getGlobalVisibleRect(source);
            rootView.getGlobalVisibleRect(root);
            // The pivot sits at the top-left corner so the scaled root's corner lands on the
            // source's corner. For example, a 1000×2000 root at (0, 0) shrinking onto a 200×100
            // source at (300, 500) scales by 0.2 and 0.05 and moves by 300 and 500. The height is
            // clamped to at least 1 to avoid dividing by zero.
            rootView.setPivotX(0);
            rootView.setPivotY(0);
            rootView.animate()
                    .scaleX(source.width() / (float) rootView.getWidth())
                    .scaleY(source.height() / (float) Math.max(1, rootView.getHeight()))
                    .translationX(source.left - root.left)
                    .translationY(source.top - root.top)
                    .alpha(0f)
                    .setDuration(duration)
                    .withEndAction(this::finish)
                    .start();
        }

        /**
         * An end action replaces the default dismissal. Without one, the dialog is dismissed only
         * while it is still added, with state loss allowed, so dismissal also works after the
         * state has been saved.
         */
        private void finish() {
            if (endAction != null) endAction.run();
            else if (dialog.isAdded()) dialog.dismissAllowingStateLoss();
        }
    }
}
