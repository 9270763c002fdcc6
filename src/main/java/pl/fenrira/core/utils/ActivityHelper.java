package pl.fenrira.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's soft keyboard (the cams room's chat input) and tells its listeners the
 * input state: {@link #STATE_TYPING} (0) while the keyboard is up, {@link #STATE_IDLE} (1) once it
 * is down. The keyboard counts as up while the visible window is more than a sixth shorter than
 * the screen. Listens between start and stop.
 */
public class ActivityHelper {

    public static final int STATE_TYPING = 0;
    public static final int STATE_IDLE = 1;

    public interface ActivityHelperListener {
        void onInputStateChanged(int state);
    }

    private Activity activity;
    private ActivityHelperListener listener;
    private ActivityHelperListener viewHelper;
    private int inputState = STATE_IDLE;
    private View root;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;

    public ActivityHelper(Activity activity, ActivityHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** A second listener, the room's view helper, told after the activity. */
    public void setViewHelper(ActivityHelperListener viewHelper) {
        this.viewHelper = viewHelper;
    }

    public int getInputState() {
        return inputState;
    }

    public void start() {
        if (activity == null || root != null) {
            return;
        }
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stop() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            root = null;
        }
    }

    public void release() {
        stop();
        activity = null;
        listener = null;
        viewHelper = null;
    }

    /** Takes the focus off the focused view when it is of the given kind (e.g. the chat's EditText). */
    public void clearFocus(Class<? extends View> viewClass) {
        View focused = activity != null ? activity.getCurrentFocus() : null;
        if (focused != null && viewClass.isInstance(focused)) {
            focused.clearFocus();
        }
    }

    private void checkKeyboard() {
        if (root == null) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        int state = screenHeight - visible.height() > screenHeight / 6 ? STATE_TYPING : STATE_IDLE;
        if (state != inputState) {
            inputState = state;
            if (listener != null) {
                listener.onInputStateChanged(state);
            }
            if (viewHelper != null) {
                viewHelper.onInputStateChanged(state);
            }
        }
    }
}
