/*
 * Base class for dialog fragments that open and close with a circular reveal animation. When the
 * dialog is shown, onShow runs the growing reveal, provided the subclass's isRevealReady returns
 * true. The reveal starts from revealPoint, or from the screen centre when no point was set.
 * revealAt runs the shrinking reveal and dismisses the dialog when it ends. Below API 21 the
 * animation runs only if the fragment's view sits inside a RevealFrameLayout.
 */
package pl.fenrira.core.ui.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;

import io.codetail.widget.RevealFrameLayout;

public abstract class AnimDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The show listener is attached only on first creation, so a dialog restored from saved
		// state appears without the entering reveal.
		if (savedInstanceState == null) {
			dialog.setOnShowListener(this);
		}
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null && getDialog().getWindow() != null) {
			// The window background is made transparent, so only the content view, which the
			// reveal clips, is seen during the animation.
			getDialog().getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (isRevealReady() || revealPending) {
			if (this.revealPoint == null) {
				// Storing (-1, -1) makes animateReveal centre the circle on the screen.
				setRevealPoint(-1, -1);
			}
			animateReveal(getView(), this.revealPoint.x, this.revealPoint.y, true, null);
			this.revealPending = false;
		}
	}

	public void revealAt(final int x, final int y) {
		// Below API 21 a reveal needs a RevealFrameLayout parent; without one the dialog is dismissed at once,
		// without an animation.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !(getView().getParent() instanceof RevealFrameLayout)) {
			dismissAllowingStateLoss();
		} else {
			animateReveal(getView(), x, y, false, getDialog());
		}
	}

	public void revealAtPoint() {
		// Requires that setRevealPoint or onShow has set revealPoint first; the stored point is
		// used as the centre of the closing circle.
		revealAt(this.revealPoint.x, this.revealPoint.y);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	public void setRevealPoint(int x, int y) {
		if (this.revealPoint == null) {
			this.revealPoint = new Point(-1, -1);
		}
		this.revealPoint.x = x;
		this.revealPoint.y = y;
	}

	public void setRevealDuration(int duration) {
		this.revealDuration = duration;
	}

	public int getRevealDuration() {
		return revealDuration;
	}

	public abstract boolean isRevealReady();

	private Point revealPoint;

	/**
	 * Reveal length in milliseconds for both opening and closing, 450 by default.
	 */
	private int revealDuration = 450;

	private boolean revealPending;

	private Animator.AnimatorListener endListener;

	private void animateReveal(final View view, int x, int y, final boolean entering, final Dialog dialog) {
		if (view != null) {

			int topOffset;

			// -1 on an axis means the screen centre on that axis, and each axis is handled
			// separately. On a 1080x1920 display, (-1, 300) becomes (540, 300).
			if (x == -1) {
				topOffset = (getResources().getDisplayMetrics().widthPixels / 2);
				x = topOffset;
			}

			if (y == -1) {
				topOffset = (getResources().getDisplayMetrics().heightPixels / 2);
				y = topOffset;
			}

			final Animator anim;

			final int minRadius;
			final int maxRadius;

			minRadius = 0;
			// The view's diagonal is used as the largest radius because it covers the whole view
			// from any centre inside it. A 300x400 view gives 500.
			maxRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

			// When entering, the circle grows from 0 to the diagonal; when leaving, it shrinks
			// from the diagonal to 0.
			int startRadius = entering ? minRadius : maxRadius;
			int endRadius = entering ? maxRadius : minRadius;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
			} else if (view.getParent() instanceof RevealFrameLayout) {
				anim = ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius);
			} else {
				return;
			}

			anim.setDuration(this.revealDuration);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Only a closing animation with a dialog dismisses it. revealAt passes
					// getDialog(), so the dialog disappears after the circle has fully shrunk.
					if (!entering && dialog != null) {
						dialog.dismiss();
					}
					view.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});

			if (this.endListener != null) {
				anim.addListener(this.endListener);
			}

			// A hardware layer is used for the duration of the animation; the end listener above
			// resets it to none.
			view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			anim.start();
		}
	}
}
