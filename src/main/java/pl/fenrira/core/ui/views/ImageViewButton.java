/*
 * Wraps an image view so that a press tints its drawable with a configurable color, and a release
 * or cancel removes the tint. An internal touch listener is installed through the superclass.
 * setOnTouchListener only stores the caller's listener, and the internal listener forwards every
 * event to it. Whether normal click handling then runs depends on whether a click listener is set.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import pl.fenrira.core.R;

/**
 * Button based on ImageView. Tints the image while it is pressed.
 */
public class ImageViewButton extends AppCompatImageView {

	private boolean clickEnabled = false;
	/**
	 * Default tint is semi-transparent black drawn with SRC_ATOP, so only the drawable's opaque
	 * pixels darken. The XML filterColor attribute overrides it.
	 */
	private int filterColor = Color.argb(119, 0, 0, 0);
	private View.OnTouchListener userTouchListener;

	public ImageViewButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public ImageViewButton(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public ImageViewButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Registered through super so that the overridden setOnTouchListener below can never
		// replace it.
		super.setOnTouchListener(internalTouchListener);
		if (attrs != null) {
			final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageViewButton, 0, 0);
			try {
				filterColor = a.getInteger(R.styleable.ImageViewButton_filterColor, Color.argb(119, 0, 0, 0));
			} catch (Exception e) {
				// keep the default filter color
			} finally {
				a.recycle();
			}
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		clickEnabled = l != null;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		userTouchListener = onTouchListener;
	}

	private View.OnTouchListener internalTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (getDrawable() != null) {
						getDrawable().setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
						invalidate();
					}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (getDrawable() != null) {
						getDrawable().clearColorFilter();
						invalidate();
					}
					break;
			}
			if (userTouchListener != null) {
				userTouchListener.onTouch(v, event);
			}
			// Returning true consumes the event before onTouchEvent, so with no click listener the
			// view never clicks. With a click listener it returns false, which lets normal click
			// handling run.
			return !clickEnabled;
		}
	};
}
