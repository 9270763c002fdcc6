/*
 * Shows a DialogFragment once a RecyclerView has been scrolled far enough, and shows each dialog
 * at most once per FragmentManager by tagging it with its class name. Scroll listeners are kept in
 * a map keyed by the view, so detachScrollDialog can remove the same listener later. The weak keys
 * let a discarded view be collected.
 */
package app.appbar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import pl.fenrira.core.utils.ErrorReporter;

public abstract class ScrollDialogHelper {

    private static final WeakHashMap scrollListeners = new WeakHashMap();

    private abstract static class AutoShowScrollListener extends RecyclerView.OnScrollListener {

        protected boolean shown = false;
    }

    public static void attachScrollDialog(FragmentManager fragmentManager, DialogFragment dialog, RecyclerView recyclerView) {
        AutoShowScrollListener scrollListener = new AutoShowScrollListener() {

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                if (shown) return;

                // A view not yet measured reports height 0, so it is measured with unspecified
                // size to get a usable height.
                Integer offsetScroll = rv.computeVerticalScrollOffset();
                Integer rvHeight = rv.getMeasuredHeight();
                if (rvHeight == 0) {
                    rv.measure(0, 0);
                    rvHeight = rv.getMeasuredHeight();
                }
                // Show the dialog once the list is scrolled past two thirds of its height
                if (shown = (offsetScroll >= Math.round(rvHeight * .6666667f))) {
                    // If showing fails, for instance because a dialog with that tag already exists
                    // or state is saved, shown drops back to false and later scrolls try again.
                    // Example: a height of 900 gives a threshold of 600.
                    shown = showDialog(fragmentManager, dialog);
                }
            }
        };
        scrollListeners.put(recyclerView, scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public static DialogFragment findDialog(FragmentManager fragmentManager, Class clazz) {
        DialogFragment dialog = null;
        try {
            dialog = (DialogFragment) fragmentManager.findFragmentByTag(clazz.getName());
        } catch (ClassCastException e) {
        }
        return dialog;
    }

    public static boolean showDialog(FragmentManager fragmentManager, DialogFragment dialog) {
        return showDialogOnce(fragmentManager, dialog, false);
    }

    /**
     * Returns false without showing when a dialog with the same class tag exists and
     * replaceExisting is false, or when the state is already saved.
     */
    public static boolean showDialogOnce(FragmentManager fragmentManager, DialogFragment dialog, boolean replaceExisting) {
        if (fragmentManager == null || dialog == null) return false;

        Fragment existing = fragmentManager.findFragmentByTag(dialog.getClass().getName());
        if (existing != null) {
            if (!replaceExisting) {
                return false;
            }
            fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss();
        }

        try {
            dialog.show(fragmentManager, dialog.getClass().getName());
        } catch (IllegalStateException e) {
            if (fragmentManager.isStateSaved()) {
                return false;
            }
            ErrorReporter.logException(e);
            fragmentManager.beginTransaction().setReorderingAllowed(true).add(dialog, dialog.getClass().getName()).commitAllowingStateLoss();
        }

        return true;
    }

    public static void detachScrollDialog(RecyclerView recyclerView) {
        AutoShowScrollListener listener = null;
        if (scrollListeners.containsKey(recyclerView)) {
            listener = (AutoShowScrollListener) scrollListeners.remove(recyclerView);
        }
        if (listener != null) {
            recyclerView.removeOnScrollListener(listener);
        }
    }
}
