/*
 * Detects taps and long presses on RecyclerView items by watching intercepted touch events without
 * consuming them. On a down it keeps a copy of the event, finds the item under the finger and
 * posts itself to a Handler after longPressDelay, so run() reports a long press if the gesture is
 * still alive. Moving past the touch slop, a cancel or an up removes that pending callback. An up
 * within the slop and within tapTimeout of the down reports a click, unless the touch lands on an
 * enabled clickable or focusable view inside the item. Detaching the RecyclerView removes the
 * pending callback and the attach listener.
 */
package pl.fenrira.core.ui.views;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerLongPressDetector implements RecyclerView.OnItemTouchListener, View.OnAttachStateChangeListener, Runnable {

    /**
     * Bound to the Looper of the thread that constructs the detector; the detector itself is the
     * Runnable posted to it.
     */
    private final Handler handler = new Handler();
    private final ViewConfiguration viewConfig;
    private final ItemLongPressListener listener;
    /**
     * Milliseconds from the down to the long-press callback; 1500 unless changed with
     * setLongPressDelay.
     */
    private long longPressDelay = 1500;
    /**
     * Longest time in milliseconds from the down time to the up event for the gesture to count as
     * a click.
     */
    private long tapTimeout = 200;
    private boolean longPressEnabled = true;
    /**
     * Item view and adapter position under the current down; null when nothing was hit or once the
     * gesture leaves the slop, is cancelled or ends.
     */
    private Pair<View, Integer> pressedItem;
    /**
     * Private copy made with MotionEvent.obtain, because the event passed in may be reused by the
     * system after dispatch.
     */
    private MotionEvent downEvent;

    public RecyclerLongPressDetector(final RecyclerView recyclerView,
                                     final ItemLongPressListener listener) {
        // Fails fast on null, since the context and the attach listener both come from the
        // RecyclerView.
        if (recyclerView == null) {
            throw new RuntimeException();
        }
        this.viewConfig = ViewConfiguration.get(recyclerView.getContext());
        this.listener = listener;
        // Only the attach listener is registered here; touch events arrive only once this object
        // is also added to the RecyclerView as an item touch listener.
        recyclerView.addOnAttachStateChangeListener(this);
    }

    // Touch slop is never smaller than 15 pixels.
    private int getTouchSlop() {
        return viewConfig != null ? Math.max(viewConfig.getScaledTouchSlop(), 15) : 15;
    }

    /**
     * Returns true when no enabled view that is clickable or focusable lies under the raw touch
     * point. A ViewGroup is judged only by its children, recursively, so an empty group counts as
     * outside; a leaf view compares raw coordinates with its global visible rect, whose right and
     * bottom edges are exclusive: with left 0 and right 100, rawX 100 is outside.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!isTouchOutside(group.getChildAt(i), event)) {
                    return false;
                }
            }
            return true;
        } else if (!v.isEnabled() || (!v.isClickable() && !v.isFocusable())) {
            return true;
        }
        final Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        return event.getRawX() < rect.left || event.getRawX() >= rect.right || event.getRawY() < rect.top || event.getRawY() >= rect.bottom;
    }

    /**
     * Both axes must move strictly less than the slop: with a slop of 15, a 14 pixel move keeps
     * the press and a 15 pixel move ends it.
     */
    private boolean isWithinSlop(final MotionEvent down, final MotionEvent current) {
        return Math.abs(current.getRawY() - down.getRawY()) < getTouchSlop() && Math.abs(current.getRawX() - down.getRawX()) < getTouchSlop();
    }

    @Override
    public void onTouchEvent(final RecyclerView rv, final MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, final MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The previous copy is recycled before the next down replaces it.
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(e);
                // Null when no child is under the finger or the child has no adapter position, in
                // which case no long press is posted.
                pressedItem = findPressedItem(rv, e);
                if (pressedItem != null) {
                    // Removing before posting keeps at most one pending long press per gesture.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, longPressDelay);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the slop turns the gesture into a scroll or drag: the long press is
                // dropped and the item forgotten, so the later up cannot click either.
                if (downEvent != null && !isWithinSlop(downEvent, e)) {
                    handler.removeCallbacks(this);
                    pressedItem = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(this);
                pressedItem = null;
                // falls through: a cancelled gesture never counts as a click
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(this);
                if (downEvent != null) {
                    // With the default 200 ms, an up 250 ms after the down within the slop reports
                    // nothing: too late for a click, and the 1500 ms long press was already
                    // removed above.
                    if (isWithinSlop(downEvent, e) && e.getEventTime() - downEvent.getDownTime() <= tapTimeout && pressedItem != null) {
                        // When the finger is on an enabled clickable or focusable view inside the
                        // item, that view handles the tap and no item click is reported.
                        if (getLongPressEnabled() && (pressedItem.first instanceof ViewGroup) && !isTouchOutside(pressedItem.first, e)) {
                            pressedItem = null;
                            break;
                        }
                        if (listener != null) {
                            listener.onItemClick(pressedItem.first, pressedItem.second);
                        }
                    }
                    // Every up ends the gesture, so the item is cleared whether or not a click
                    // fired.
                    pressedItem = null;
                    break;
                }
                break;
        }
        // Always false, so the RecyclerView and its children still receive every event and the
        // detector only observes.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    }

    /**
     * Uses coordinates relative to the RecyclerView; a child whose adapter position is negative,
     * such as NO_POSITION, is ignored. Subclasses may override this to change which items react.
     */
    protected Pair<View, Integer> findPressedItem(final RecyclerView rv, final MotionEvent e) {
        final View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            final int adapterPosition = rv.getChildAdapterPosition(child);
            if (adapterPosition >= 0) {
                return Pair.create(child, adapterPosition);
            }
        }
        return null;
    }

    public boolean getLongPressEnabled() {
        return this.longPressEnabled;
    }

    public void setLongPressDelay(long delay) {
        this.longPressDelay = delay;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Pending long press is removed before unregistering, so no callback fires after the list
        // leaves the window, and a later reattach is no longer observed.
        this.handler.removeCallbacks(this);
        v.removeOnAttachStateChangeListener(this);
    }


    @Override
    public void run() {
        // Runs on the handler's thread longPressDelay ms after the down; a null item means the
        // gesture already ended or left the slop.
        if (listener != null && pressedItem != null) {
            listener.onItemLongPress(pressedItem.first, pressedItem.second);
        }
    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    public abstract static class ItemLongPressListener {
        public void onItemClick(View view, int position) {
        }

        public void onItemLongPress(View view, int position) {
        }
    }

}
