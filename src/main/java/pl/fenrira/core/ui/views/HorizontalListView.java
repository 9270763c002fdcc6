package pl.fenrira.core.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Adapter-backed horizontal list that keeps only the children covering the visible width and
 * recycles the rest. Scrolling only changes scrollX; children are removed, added and moved on the
 * next layout pass.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    /** Adapter positions just outside the visible range on each side. */
    private int leftIndex = -1, rightIndex = 0;
    /** Absolute horizontal scroll position values from the last layout pass. */
    protected int previousScrollX, scrollX;
    /** Total change in x/y between touch events */
    private float totalDeltaX, totalDeltaY;
    /** The last touched x/y position. */
    private float lastTouchX, lastTouchY;
    /** The absolute furthest to the right the user can scroll. */
    private int maxScrollX = Integer.MAX_VALUE;
    /** Used to track horizontal offset while scrolling. */
    private int displayOffset = 0;
    /** The adapter with the views to add. */
    protected ListAdapter adapter;
    /** Used to track and animate scroll events. */
    protected Scroller scroller;
    /**
     * Used to detect various touch gestures such as swipes, scrolls, etc.
     */
    private GestureDetector gestureDetector;
    /** Used to cache views that are not being displayed for reuse. */
    private final Queue recycler = new LinkedList();
    /** A listener for when items in the list are clicked. */
    private OnItemClickListener onItemClickListener;
    /** A listener for when items in the list are long clicked. */
    private OnItemLongClickListener onItemLongClickListener;
    /** A listener for when items in the list are selected. */
    private OnItemSelectedListener onItemSelectedListener;
    /** A flag to indicate whether the underlying data had changed. */
    private boolean dataChanged = false;
    public boolean enabled = true;
    /** Watches for changes in the underlying @see adapter data. */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only sets the flag, so the rebuild happens in onLayout and the scroll position is
            // kept, unlike onInvalidated, which resets at once.
            synchronized (HorizontalListView.this) {
                dataChanged = true;
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };
    /** Listens for gesture events notified by @see gestureDetector. */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Compares screen coordinates with the event's raw coordinates, so the hit test holds
        // however far this view sits from the screen origin.
        private boolean isTouchInView(MotionEvent e, View child) {
            Rect rect = new Rect();
            int[] position = new int[2];
            child.getLocationOnScreen(position);
            rect.set(position[0], position[1], position[0] + child.getWidth(), position[1] + child.getHeight());
            return rect.contains((int) e.getRawX(), (int) e.getRawY());
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return HorizontalListView.this.onDownEvent(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.onFlingEvent(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                View child = getChildAt(i);
                if (isTouchInView(e, child)) {
                    if (onItemLongClickListener != null) {
                        // Child i shows adapter position leftIndex + 1 + i, because leftIndex is
                        // the position just left of the first child.
                        onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
                    }
                    break;
                }
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            synchronized (HorizontalListView.this) {
                // distanceX is positive when the finger moves left, which raises scrollX and moves
                // the content left. The range is clamped in onLayout.
                scrollX += (int) distanceX;
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isTouchInView(e, child)) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
                    }
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
                    }
                    break;
                }
            }
            return true;
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public HorizontalListView(Context context) {
        super(context);
        initState();
    }

    protected boolean onDownEvent(MotionEvent e) {
        // Touching down stops a running fling.
        scroller.forceFinished(true);
        return true;
    }

    /**
     * From MotionEvent that initiated a fling, update the view to represent the scroll.
     *
     * @param e1 A motion event on the screen that marks start of fling.
     * @param e2 The second motion event on the screen that marks end of fling.
     * @param velocityX The velocity of the fling along the horizontal axis.
     * @param velocityY The velocity of the fling along the vertical axis.
     * @return always true
     */
    protected boolean onFlingEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // Velocity is negated because a leftward fling (negative velocity) must raise scrollX.
            // The fling is bounded to 0..maxScrollX.
            scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
        }
        requestLayout();
        return true;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detach from the old adapter so its changes no longer trigger layouts here.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataSetObserver);
        reset();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public void setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void setSelection(int position) {
    }

    private void addAndMeasureChild(final View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // AT_MOST with this view's size means no child is measured wider or taller than the list.
        child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private void fillList(final int dx) {
        // Fills to the right before the left. With no children both edges start at 0, so an empty
        // list is filled rightwards from x = 0.
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillRight(edge, dx);
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillLeft(edge, dx);
    }

    /**
     * Fill the gap left by scrolling the list
     *
     * @param leftEdge left edge of the gap to fill
     * @param dx change in left positions
     */
    private void fillLeft(int leftEdge, final int dx) {
        while (leftEdge + dx > 0 && leftIndex >= 0) {
            // poll() returns null when nothing is cached, which makes the adapter create a new
            // view. Views recycled from either side are shared.
            View child = adapter.getView(leftIndex, (View) recycler.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftIndex--;
            // Moves the start of the row left by the new child's width, so the children already
            // laid out keep their positions.
            displayOffset -= child.getMeasuredWidth(); // react to added child's width
        }
    }

    /**
     * Fill the gap left by scrolling the list.
     *
     * @param rightEdge right edge of the last child. Used to know how much to fill.
     * @param dx change in right positions
     */
    private void fillRight(int rightEdge, final int dx) {
        while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
            View child = adapter.getView(rightIndex, (View) recycler.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            if (rightIndex == adapter.getCount() - 1) {
                // Set once the last item is added: the scroll at which its right edge meets this
                // view's right edge. For example, previousScrollX 0, width 300 and right edge 500
                // give 200. If the content is narrower than the view, it is clamped to 0.
                maxScrollX = previousScrollX + rightEdge - getWidth();
            }
            if (maxScrollX < 0) {
                maxScrollX = 0;
            }
            rightIndex++;
        }
    }

    /**
     * Also runs on every reset and data change. Each call replaces the Scroller, the
     * GestureDetector and the touch listener.
     */
    private synchronized void initState() {
        leftIndex = -1;
        rightIndex = 0;
        displayOffset = 0;
        previousScrollX = 0;
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        // track drag direction and keep parents from intercepting horizontal drags
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    totalDeltaX = totalDeltaY = 0;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // to make decision on whether to intercept motion when horizontal
                    float x = event.getX();
                    float y = event.getY();
                    totalDeltaX += Math.abs(x - lastTouchX);
                    totalDeltaY += Math.abs(y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;

                    // if delta is larger horizontally assume we are dragging the list and keep parents from intercepting
                    if (totalDeltaX > totalDeltaY) {
                        requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }
                // Returning true skips the default touch handling. Gestures still work because
                // dispatchTouchEvent feeds the detector.
                return true;
            }
        });
    }

    /**
     * displayOffset is the left edge of the first child. Children are placed left to right at top
     * 0, separated by each child's right padding. For example, offset -20 and widths 100 and 80
     * with padding 0 give lefts -20 and 80.
     */
    private void positionChildren(final int dx) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0, len = childCount; i < len; i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth + child.getPaddingRight();
            }
        }
    }

    /**
     * Remove the off-screen views that are being scrolled past.
     *
     * @param dx The change in x position. For left and right positions.
     */
    private void removeOffscreenChildren(final int dx) {
        View child = getChildAt(0);
        // remove children on the left that have scrolled off screen
        while (child != null && child.getRight() + dx <= 0) {
            // Removing a left child moves the row start right by its width, so the remaining
            // children stay in place. Removals on the right leave the offset unchanged.
            displayOffset += child.getMeasuredWidth(); // react to removed child's width
            recycler.offer(child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }
        // remove children on the right that have scrolled off screen
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycler.offer(child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /** Resets the states/flags to default. */
    private synchronized void reset() {
        initState();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even those a child consumed, so taps and scrolls also
        // work over clickable children.
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Uses the same direction tracking as the touch listener. It only tells parents not to
        // intercept; it never intercepts more than super does.
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept) {
            requestDisallowInterceptTouchEvent(true);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            totalDeltaX = totalDeltaY = 0;
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // to make decision on whether to intercept motion when horizontal
            float x = ev.getX();
            float y = ev.getY();
            totalDeltaX += Math.abs(x - lastTouchX);
            totalDeltaY += Math.abs(y - lastTouchY);
            lastTouchX = x;
            lastTouchY = y;

            // if delta is larger horizontally assume we are dragging the list and keep parents from intercepting
            if (totalDeltaX > totalDeltaY) {
                requestDisallowInterceptTouchEvent(true);
            }
            break;
        }
        return intercept;
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Rebuilds from position 0 but keeps the old offset. This pass adds items until the
            // old offset plus the width is covered, then shifts them left by that offset.
            int oldCurrentX = previousScrollX;
            initState();
            removeAllViewsInLayout();
            scrollX = oldCurrentX;
            dataChanged = false;
        }
        // A running fling overrides the position set by dragging.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }
        if (scrollX <= 0) {
            scrollX = 0;
            scroller.forceFinished(true);
        }
        // maxScrollX stays Integer.MAX_VALUE until the last item has been laid out, so until then
        // there is no right bound.
        if (scrollX >= maxScrollX) {
            scrollX = maxScrollX;
            scroller.forceFinished(true);
        }
        // dx is positive when scrolling back toward the start. Removing and filling use the
        // previous layout's child edges shifted by dx; only positionChildren then applies dx.
        int dx = previousScrollX - scrollX;
        removeOffscreenChildren(dx);
        fillList(dx);
        positionChildren(dx);
        previousScrollX = scrollX;
        // keep laying out while the fling is still running
        if (!scroller.isFinished()) {
            // Posted rather than called directly, so that each frame of the fling gets its own
            // layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
