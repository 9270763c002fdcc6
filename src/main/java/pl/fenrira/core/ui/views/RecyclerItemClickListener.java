/*
 * Tells taps from drags with a GestureDetector inside RecyclerView's intercept hook. It reports
 * only touches over a child that has a valid adapter position. onTouchEvent stays empty because
 * interception is never claimed for anything but a finished tap.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView item with the item's view and adapter position. With consumeTaps
 * set, a tap that hit an item is not passed on to the list.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		default void onItemClick(@Nullable View view, int position) {
		}
	}

	private final OnItemClickListener listener;
	private final GestureDetector detector;
	private final boolean consumeTaps;

	public RecyclerItemClickListener(Context context, OnItemClickListener listener, boolean consumeTaps) {
		this.listener = listener;
		this.consumeTaps = consumeTaps;
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(@NonNull MotionEvent e) {
				// Returning true here makes detector.onTouchEvent report true when the finger
				// lifts after a tap. Touches that move beyond the tap region are not reported.
				return true;
			}
		});
	}

	public RecyclerItemClickListener(RecyclerView list, OnItemClickListener listener) {
		// Built from the list's context, with taps reported but still passed on to the list.
		this(list.getContext(), listener, false);
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
		// The child is looked up on every event, so the reported view is the one under the finger
		// when it lifts.
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		if (child != null && listener != null && detector.onTouchEvent(e)) {
			int position = rv.getChildAdapterPosition(child);
			if (position != RecyclerView.NO_POSITION) {
				listener.onItemClick(child, position);
				// Returning true claims the gesture, so the list's children see the tap cancelled
				// and their own click handling does not run as well.
				return consumeTaps;
			}
		}
		return false;
	}

	@Override
	public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
