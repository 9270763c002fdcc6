/*
 * Plays a circular reveal on a view. wrapViewWithCallback stores the target, wraps it in a
 * RevealFrameLayout when it is not a ViewGroup, and returns the view the caller should place. show
 * starts an expanding reveal from the view's centre unless release has run. release cancels the
 * animation, empties the wrapper and drops the view. A hardware layer is set while the reveal runs
 * and cleared when it ends.
 */
package pl.fenrira.core.ui.interfaces;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import io.codetail.widget.RevealFrameLayout;
import logging.Logger2;

public class CircularRevealHelper {

  private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
  private static final boolean USE_WRAPPER = false;
  private View targetView;
  private ViewGroup wrapperLayout;
  private Animator animator;
  private int requestedIndex = -1;
  private boolean hardwareLayer = true;
  /**
   * Once set by release, show no longer starts animations.
   */
  private boolean released;
  /**
   * True when the target was placed inside a RevealFrameLayout.
   */
  private boolean wrapped;


  /**
   * Mode 0 grows the circle from radius 0 to full; any other mode shrinks it from full to 0.
   */
  private void startRevealAnimation(int duration, final int mode) {

    // Cancels any reveal in progress and drops its listeners before the new one is built.
    if (animator != null) {
      animator.cancel();
      animator.removeAllListeners();
      animator = null;
    }

    int centerX = (targetView.getMeasuredWidth()) / 2;
    int centerY = (targetView.getMeasuredHeight()) / 2;
    // Uses measured sizes, so an unmeasured view gives 0 for all three values. For a 300x400 view
    // the centre is (150,200) and the radius is hypot 500; starting from the centre, that reaches
    // well past each corner.
    int finalRadius = (int) Math.hypot(targetView.getMeasuredWidth(), targetView.getMeasuredHeight());
    int startRadius = mode == 0 ? 0 : finalRadius;
    int endRadius = mode == 0 ? finalRadius : 0;

    if (!wrapped) {
      animator = ViewAnimationUtils.createCircularReveal(targetView, centerX, centerY, startRadius, endRadius);
      Logger2.debug("animator -> view");

    } else {
      animator = ViewAnimationUtils.createCircularReveal(targetView, centerX, centerY, startRadius, endRadius);
      Logger2.debug("animator -> wrapper");
    }

    animator.setDuration(duration);
    animator.setInterpolator(accelerateInterpolator);
    animator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // release may have cleared targetView before this end callback runs, hence the null check.
        if (targetView != null && hardwareLayer) {
          targetView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
      }
    });

    if (hardwareLayer) {
      // The layer is set before start, so the whole animation draws on the hardware layer.
      targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    animator.start();
  }

  public View wrapView(View targetView) {
    return wrapViewWithCallback(targetView, null);
  }

  public View wrapViewWithCallback(View targetView, final RevealCallback callback) {

    // USE_WRAPPER is false, so only non-ViewGroup targets get a wrapper; a ViewGroup is returned
    // unchanged.
    if (!(targetView instanceof ViewGroup) || USE_WRAPPER) {
      wrapperLayout = new RevealFrameLayout(targetView.getContext());
      wrapperLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      wrapperLayout.addView(targetView);
      wrapped = true;
    }

    this.targetView = targetView;
    // Callers must add the returned view, the wrapper when one exists, to their layout.
    return wrapperLayout != null ? wrapperLayout : targetView;
  }

  public void show(int duration) {

    // After release, show does nothing.
    if (!released) {
      startRevealAnimation(duration, 0);
    }
  }

  public void release() {

    // Set first, so show stays disabled even if the cleanup below throws.
    released = true;

    // Any exception during cleanup is printed and swallowed, so release never throws.
    try {

      if (animator != null) {
        animator.cancel();
        animator = null;
      }

      if (wrapperLayout != null) {
        wrapperLayout.removeAllViews();
        wrapperLayout = null;
      }

      if (hardwareLayer) {
        targetView.setLayerType(View.LAYER_TYPE_NONE, null);
      }

      targetView = null;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface RevealCallback {

  }
}
