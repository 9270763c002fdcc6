/*
 * Wraps one child in a FrameLayout that takes every touch itself, draws an expanding, fading
 * ripple circle and an optional growing hover circle over the child, and then performs a click on
 * the parent, on itself or on the child. onTouchEvent records the touch point and starts
 * startRipple and startHover on press or on release, depending on actionClick. It then runs
 * clickRunnable at once, or posts it after clickDelay under the handler token "ripple_view". The
 * animators write currentRadius, currentAlpha and the hover fields through Property objects, and
 * draw reads those fields on each invalidate. Detaching, hiding and restarting cancel the animator
 * sets, and detaching also drops pending posts for that token.
 */
package pl.fenrira.core.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.HandlerCompat;

import pl.fenrira.core.utils.interfaces.AnimationEndListener;
import pl.fenrira.core.R;

/**
 * Implementation of Ripple effect.
 */
public class RippleView extends FrameLayout {
    /**
     * Holds the default extra radius for height-based ripples, used when no rippleExcess attribute
     * is given; at density 2.75 it is (int) 11.0 = 11 px.
     */
    private abstract static class Dimens {
        private static final int DEFAULT_EXCESS = dpToPx(4);

        static int getDefaultExcess() {
            return DEFAULT_EXCESS;
        }
    }

    public interface RippleStateListener {}

    /**
     * Converts dp to pixels with the system display density and truncates, so 4 dp at density 1.5
     * gives 6 and at 1.3 gives (int) 5.2 = 5.
     */
    private static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Together with a nonzero maskRadius, this makes startRipple and draw paint the ripple as a
     * ring around a hole of maskRadius.
     */
    private static final boolean maskEnabled;

    static {
        maskEnabled = true;
    }

    /**
     * The single child recorded by addView; touch handling, click dispatch and the
     * RADIUS_WRAP_HEIGHT size all read it.
     */
    private View child;
    private Runnable callback;
    /**
     * Values written by the animators and read by draw; maxRadius is the end value of the current
     * ripple, and draw stops painting the ripple when currentRadius equals it.
     */
    private float currentRadius;
    private float maxRadius;
    private float currentHoverRadius;
    private float hoverMaxRadius;
    private float currentAlpha;

    private float currentHoverAlpha;
    private int state = 2;

    private final Paint ripplePaint = new Paint();
    private final Paint hoverPaint = new Paint();
    /**
     * Performs the click chosen by clickHandler; a missing parent or a null or disabled child
     * returns early, and callback runs only after a click was performed.
     */
    private final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            switch (clickHandler) {
                case ACTION_PARENT:
                    if (getParent() == null) return;
                    View view = (View) getParent();
                    view.performClick();
                    break;
                case ACTION_SELF:
                    performClick();
                    break;
                case ACTION_CHILD_EXPLICITLY:
                    if (child == null || !child.isEnabled()) return;
                    child.performClick();
                    break;
                // Any other value, including the attribute default, which matches none of the
                // three action constants, clicks the child when isChildClickable holds and
                // otherwise this view.
                default:
                    if (isChildClickable()) {
                        if (!child.isEnabled()) return;
                        child.performClick();
                    } else {
                        performClick();
                    }
                    break;
            }
            if (callback != null) callback.run();
        }
    };

    /**
     * Ripple centre taken from the view named by fakeViewId, in this view's coordinates; it is set
     * on ACTION_DOWN and kept for later touches.
     */
    private Point fakeViewCenter;
    /**
     * Last ACTION_DOWN position in this view's coordinates, used as the centre when center is
     * false and fakeViewCenter is null.
     */
    private final Point touchPoint = new Point();

    /**
     * startRipple and startHover replace these sets with new instances, so a reference held across
     * a start points at an old set.
     */
    private AnimatorSet rippleAnimator = new AnimatorSet();
    private AnimatorSet hoverAnimator = new AnimatorSet();
    /**
     * Holds either a negative RADIUS_* mode or a pixel radius, as returned by
     * getDimensionOrFraction; hoverRadius works the same way, and 0 there disables hover.
     */
    private float radius;
    private int duration;
    private int effectDelay;
    private int clickDelay;
    private float rippleAlpha;
    private float hoverAlpha;
    private float hoverRadius;
    private float maskRadius;
    private boolean center;
    private int color;
    private int excess;
    private boolean persistent;
    /**
     * Chooses the click target in clickRunnable; for ACTION_PARENT it also makes onTouchEvent
     * check this view's enabled state and bounds instead of the child's.
     */
    private int clickHandler;
    /**
     * A value of 0 starts ripple and hover on ACTION_DOWN and 1 starts only the ripple on
     * ACTION_UP; any other value starts neither.
     */
    private int actionClick;
    private int colorMode;
    private int fakeViewId;
    private int clipCornerRadius;

    /**
     * Height modes take half the smaller side by integer division plus excess, so a 200x80 child
     * with excess 8 gives 40 + 8 = 48. RADIUS_WRAP_WIDTH returns this view's larger side and
     * RADIUS_FILL_WIDTH 1.1 times it, so 300 gives 330. Any other value, such as a positive pixel
     * radius, returns defaultRadius unchanged.
     */
    private float computeRippleRadius(int radius, float excess, float defaultRadius) {
        switch (radius) {
            case RADIUS_WRAP_HEIGHT:
            case RADIUS_FILL_HEIGHT:
                // RADIUS_WRAP_HEIGHT measures the child and so needs a non-null, measured child;
                // RADIUS_FILL_HEIGHT measures this view.
                int height = radius == RADIUS_WRAP_HEIGHT
                        ? child.getMeasuredHeight()
                        : getMeasuredHeight();
                int width = radius == RADIUS_WRAP_HEIGHT
                        ? child.getMeasuredWidth()
                        : getMeasuredWidth();
                float base = height > width ? width / 2 : height / 2;
                return base + excess;
            case RADIUS_WRAP_WIDTH:
                return Math.round(Math.max(getMeasuredWidth(), getMeasuredHeight()));
            case RADIUS_FILL_WIDTH:
                return Math.round(Math.max(getMeasuredWidth(), getMeasuredHeight()) * 1.1f);
        }
        return defaultRadius;
    }

    /**
     * The RADIUS_* modes are negative, so they cannot be mistaken for a positive pixel radius
     * stored in the same float field.
     */
    private static final int ACTION_PARENT = 0;
    private static final int ACTION_SELF = 1;
    private static final int ACTION_CHILD_EXPLICITLY = 2;
    private static final int RADIUS_FILL_HEIGHT = -1;
    private static final int RADIUS_WRAP_HEIGHT = -2;
    private static final int RADIUS_FILL_WIDTH = -3;
    private static final int RADIUS_WRAP_WIDTH = -4;

    // Checks whether a screen point lies within the bounds of the given view.
    private boolean isPointInView(@Nullable View target, float touchX, float touchY) {
        // Edges count as inside: a view at screen (100, 200) measuring 50x40 accepts x from 100 to
        // 150 and y from 200 to 240.
        if (target == null) return false;
        int[] location = new int[]{0, 0};
        target.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int width = target.getMeasuredWidth();
        int height = target.getMeasuredHeight();
        boolean result = false;
        if (touchX >= viewX && touchY >= viewY && touchX <= viewX + width && touchY <= viewY + height) {
            result = true;
        }
        return result;
    }

    private boolean isTouchInView(View target, MotionEvent ev) {
        // Raw coordinates are screen-based and so match getLocationOnScreen in isPointInView; getX
        // and getY would be relative to this view.
        float touchX = ev.getRawX();
        float touchY = ev.getRawY();
        return isPointInView(target, touchX, touchY);
    }

    private void unhoverChildDelayed() {
        child.setHovered(false);
    }

    private void unhoverChild() {
        child.setHovered(false);
    }

    /**
     * Writes through setCurrentAlpha, so the ripple paint's alpha follows each animated value.
     */
    private Property alphaProperty = new Property<RippleView, Float>(Float.class, "currentAlpha") {
        @Override
        public Float get(RippleView object) {
            return object.getCurrentAlpha();
        }

        @Override
        public void set(RippleView object, Float value) {
            object.setCurrentAlpha(value);
        }
    };

    private Property radiusProperty = new Property<RippleView, Float>(Float.class, "currentRadius") {
        @Override
        public Float get(RippleView object) {
            return object.getCurrentRadius();
        }

        @Override
        public void set(RippleView object, Float value) {
            object.setCurrentRadius(value);
        }
    };

    /**
     * Writes the field directly; onHoverAnimationUpdate and onHoverFadeUpdate copy it into the
     * hover paint.
     */
    private Property hoverAlphaProperty = new Property<RippleView, Float>(Float.class, "currentHoverAlpha") {
        @Override
        public Float get(RippleView object) {
            return object.currentHoverAlpha;
        }

        @Override
        public void set(RippleView object, Float value) {
            object.currentHoverAlpha = value;
        }
    };

    private Property hoverRadiusProperty = new Property<RippleView, Float>(Float.class, "currentHoverRadius") {
        @Override
        public Float get(RippleView object) {
            return object.currentHoverRadius;
        }

        @Override
        public void set(RippleView object, Float value) {
            object.currentHoverRadius = value;
        }
    };

    /**
     * Only the radius animator has this listener; because both ripple animators run together, its
     * redraws also show the alpha changes.
     */
    private void onRippleAnimationUpdate(ValueAnimator valueAnimator) {
        invalidate();
    }

    private void onHoverAnimationUpdate(ValueAnimator valueAnimator) {
        hoverPaint.setAlpha(toAlphaInt(currentHoverAlpha));
        invalidate();
    }

    private void onHoverFadeUpdate(ValueAnimator valueAnimator) {
        hoverPaint.setAlpha(toAlphaInt(currentHoverAlpha));
        invalidate();
    }

    private float getCurrentAlpha() {
        return currentAlpha;
    }

    private float getCurrentRadius() {
        return currentRadius;
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, a layout skips its own drawing and the circles painted in draw would not
        // appear.
        setWillNotDraw(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleView);

        color = typedArray.getColor(R.styleable.RippleView_rippleColor, Color.WHITE);
        duration = typedArray.getInt(R.styleable.RippleView_rippleDuration, 500);
        effectDelay = typedArray.getInt(R.styleable.RippleView_rippleEffectDelay, 0);
        clickDelay = typedArray.getInt(R.styleable.RippleView_rippleClickDelay, 50);

        // With no attribute the ripple radius is RADIUS_WRAP_HEIGHT: half the child's smaller side
        // plus excess.
        radius = getDimensionOrFraction(typedArray, R.styleable.RippleView_rippleRadius, RADIUS_WRAP_HEIGHT);
        center = typedArray.getBoolean(R.styleable.RippleView_rippleCenter, true);
        rippleAlpha = typedArray.getFloat(R.styleable.RippleView_rippleAlpha, 0.33f);
        excess = typedArray.getDimensionPixelSize(R.styleable.RippleView_rippleExcess, Dimens.getDefaultExcess());
        persistent = typedArray.getBoolean(R.styleable.RippleView_ripplePersistent, true);

        clickHandler = typedArray.getInt(R.styleable.RippleView_rippleClickHandler, 0xFFFFFFFF);
        maskRadius = typedArray.getDimensionPixelSize(R.styleable.RippleView_rippleMaskRadius, 0);
        hoverRadius = getDimensionOrFraction(typedArray, R.styleable.RippleView_rippleHoverRadius, 0);
        // The default is the rippleAlpha read above, so this line must stay after that read.
        hoverAlpha = typedArray.getFloat(R.styleable.RippleView_rippleHoverAlpha, rippleAlpha);

        actionClick = typedArray.getInt(R.styleable.RippleView_rippleActionPerform, 0);
        fakeViewId = typedArray.getResourceId(R.styleable.RippleView_rippleFakeViewId, 0);

        colorMode = typedArray.getInt(R.styleable.RippleView_rippleColorMode, 0);

        clipCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RippleView_rippleClipCornerRadius, 0);
        typedArray.recycle();

        setCurrentAlpha(rippleAlpha);
        setColorMode(colorMode);
        ripplePaint.setColor(color);
        ripplePaint.setAntiAlias(true);

        hoverPaint.setColor(color);
        hoverPaint.setAntiAlias(true);

        // The listener removes itself in finally, so it runs once even if a cancel throws; it
        // repeats the cleanup done in onDetachedFromWindow.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {}

            @Override
            public void onViewDetachedFromWindow(View v) {
                try {
                    rippleAnimator.cancel();
                    rippleAnimator.removeAllListeners();
                    hoverAnimator.cancel();
                    hoverAnimator.removeAllListeners();
                    getHandler().removeCallbacksAndMessages("ripple_view");
                } finally {
                    removeOnAttachStateChangeListener(this);
                }
            }
        });

        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * True only for a non-null, enabled child that handles clicks, long clicks or touch focus; it
     * decides the default click target.
     */
    public boolean isChildClickable() {
        return child != null && child.isEnabled() && (child.isClickable() || child.isLongClickable() || child.isFocusableInTouchMode());
    }

    /**
     * Animates the radius from the mask radius (or 0) to maxRadius over duration, and the alpha
     * from rippleAlpha to 0 over 75% of it, so 500 ms gives 375 ms and the ripple is invisible for
     * the last quarter. If a ripple is already running, persistent mode ignores the call;
     * otherwise both sets are cancelled first.
     */
    private void startRipple() {
        if (rippleAnimator.isRunning()) {
            if (persistent) return;
            else cancelAnimations();
        }

        // Zeroed so that during any effectDelay the circle draw paints has radius 0.
        currentRadius = 0;
        currentAlpha = 0;

        // The float radius serves both as the mode, cast to int, and as the fallback pixel value.
        maxRadius = computeRippleRadius((int) radius, excess, radius);

        float rippleMaskRadius = 0;
        if (maskEnabled && maskRadius != 0) {
            rippleMaskRadius = maskRadius;
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(RippleView.this, alphaProperty, rippleAlpha, 0);
        // Starting at rippleMaskRadius makes the ring grow outward from the edge of the mask hole
        // instead of from inside it.
        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(RippleView.this, radiusProperty, rippleMaskRadius, maxRadius);

        alphaAnimator.setDuration((int) Math.floor(duration * 0.75f));
        radiusAnimator.setDuration(duration);

        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        radiusAnimator.setInterpolator(new DecelerateInterpolator());
        radiusAnimator.addUpdateListener(RippleView.this::onRippleAnimationUpdate);
        // Each start uses a fresh set, so only this start's animators and end listener run.
        rippleAnimator.removeAllListeners();
        rippleAnimator.cancel();
        rippleAnimator = new AnimatorSet();
        // Returns the ripple to idle: radius 0 and alpha back to rippleAlpha for the next start,
        // and in persistent mode the child's pressed state is cleared here.
        rippleAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentRadius = 0;
                setCurrentAlpha(rippleAlpha);

                if (persistent) {
                    if (child != null) child.setPressed(false);
                }

                currentHoverAlpha = 0;
                currentHoverRadius = 0;
                invalidate();

                fadeOutHover();
            }
        });

        // During the delay neither animator has written a value, so draw still sees the zeroed
        // radius.
        if (effectDelay != 0) rippleAnimator.setStartDelay(effectDelay);
        rippleAnimator.playTogether(radiusAnimator, alphaAnimator);
        rippleAnimator.start();
    }

    /**
     * Grows a hover circle from 0 to hoverMaxRadius while its alpha rises from 0 to hoverAlpha,
     * both over 65% of duration (325 ms of 500). It adds no excess, and a hoverRadius of 0, or a
     * mode that resolves to 0, returns without animating.
     */
    private void startHover() {
        if (hoverRadius == 0) return;
        if (hoverAnimator.isRunning()) {
            if (persistent) return;
            else cancelAnimations();
        }
        hoverMaxRadius = computeRippleRadius((int) hoverRadius, 0, hoverRadius);
        if (hoverMaxRadius == 0) return;

        currentHoverRadius = 0;
        currentHoverAlpha = 0;

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(RippleView.this, hoverAlphaProperty, 0, hoverAlpha);
        ObjectAnimator radiusAnimator = ObjectAnimator.ofFloat(RippleView.this, hoverRadiusProperty, 0, hoverMaxRadius);
        alphaAnimator.setDuration((int) Math.floor(duration * 0.65f));
        radiusAnimator.setDuration((int) Math.floor(duration * 0.65f));
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        radiusAnimator.setInterpolator(new DecelerateInterpolator());
        radiusAnimator.addUpdateListener(RippleView.this::onHoverAnimationUpdate);
        hoverAnimator.removeAllListeners();
        hoverAnimator.cancel();
        hoverAnimator = new AnimatorSet();
        hoverAnimator.addListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
            }
        });

        hoverAnimator.playTogether(radiusAnimator, alphaAnimator);
        hoverAnimator.start();
    }

    /**
     * Fades the hover alpha from its current value to 0 over half of duration (250 ms of 500). The
     * animator is not stored, so cancelAnimations does not stop it, and a hover still growing in
     * persistent mode is left alone.
     */
    private void fadeOutHover() {
        if (hoverRadius == 0) return;
        if (hoverAnimator.isRunning() && persistent) return;

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(RippleView.this, hoverAlphaProperty, currentHoverAlpha, 0);
        alphaAnimator.setDuration(duration / 2);
        alphaAnimator.addUpdateListener(RippleView.this::onHoverFadeUpdate);
        alphaAnimator.start();
    }

    private void setCurrentAlpha(float currentAlpha) {
        this.currentAlpha = currentAlpha;
        ripplePaint.setAlpha(toAlphaInt(currentAlpha));
    }

    private void setCurrentRadius(float currentRadius) {
        this.currentRadius = currentRadius;
    }

    /**
     * Each overload rejects a second child with IllegalArgumentException and records the view in
     * child before adding it.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() != 0) throw new IllegalArgumentException("Only one child");
        this.child = child;
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() != 0) throw new IllegalArgumentException("Only one child");
        this.child = child;
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child) {
        if (getChildCount() != 0) throw new IllegalArgumentException("Only one child");
        this.child = child;
        super.addView(child);
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Cancels both sets and removes pending clicks and unhover posts tagged "ripple_view", so none
     * of them runs after detaching.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelAnimations();
        getHandler().removeCallbacksAndMessages("ripple_view");
        super.onDetachedFromWindow();
    }

    /**
     * Because every event stops here, the child's pressed and hovered states change only through
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Prevent child from having direct access to touch events
        return true;
    }

    /**
     * An integer of zero or less, such as a negative RADIUS_* mode, is returned as is. A positive
     * integer, or a value that getInt rejects with NumberFormatException, is read as a dimension
     * in pixels, with defaultMissingValue when the attribute is absent.
     */
    private float getDimensionOrFraction(TypedArray array, int resIndex, float defaultMissingValue) {
        try {
            int dim = array.getInt(resIndex, 0);
            if (dim > 0) throw new NumberFormatException();
            else return dim;
        } catch (NumberFormatException e) {
            return array.getDimension(resIndex, defaultMissingValue);
        }
    }

    /***
     * Change view click behavior:</br></br>
     * 0 - Parent view
     * </br>1 - RippleView itself </br>
     * 2 - Child view </br>
     * other - Child view if it is clickable, otherwise RippleView itself
     * @param clickHandler
     */
    public void setClickHandler(int clickHandler) {
        this.clickHandler = clickHandler;
    }

    public int getClickHandler() {
        return clickHandler;
    }

    public void setExcess(int excess) {
        this.excess = excess;
    }

    public int getExcess() {
        return excess;
    }

    /**
     * Paint.setColor also replaces alpha with the color's own alpha, so each paint's current alpha
     * is saved and restored around it.
     */
    public void setColor(int color) {
        this.color = color;
        int rippleAlphaInt = ripplePaint.getAlpha();
        ripplePaint.setColor(color);
        ripplePaint.setAlpha(rippleAlphaInt);
        int hoverAlphaInt = hoverPaint.getAlpha();
        hoverPaint.setColor(color);
        hoverPaint.setAlpha(hoverAlphaInt);
    }

    public int getColor() {
        return color;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    // Radius of the rippling circle
    public void setRadius(float radius) {
        this.radius = radius;
    }

    // Radius of the round mask hole
    public void setMaskRadius(float mask) {
        this.maskRadius = mask;
    }

    public float getRadius() {
        return radius;
    }

    // Ripple alpha
    public void setRippleAlpha(float alpha) {
        // currentAlpha changes only while no ripple runs, so a running animation is not
        // overwritten; the new value is used at the next start.
        this.rippleAlpha = alpha;
        if (rippleAnimator == null || !rippleAnimator.isRunning()) {
            this.currentAlpha = alpha;
        }
    }

    public float getRippleAlpha() {
        return rippleAlpha;
    }

    public void setHoverAlpha(float hoverAlpha) {
        this.hoverAlpha = hoverAlpha;
    }

    public float getHoverAlpha() {
        return hoverAlpha;
    }

    public void setEffectDelay(int effectDelay) {
        this.effectDelay = effectDelay;
    }

    public float getHoverRadius() {
        return hoverRadius;
    }

    public void setHoverRadius(float hoverRadius) {
        this.hoverRadius = hoverRadius;
    }

    public int getEffectDelay() {
        return effectDelay;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    /**
     * Mode 1 blends the ripple with OVERLAY; any other value removes the transfer mode and draws
     * it normally.
     */
    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        if (colorMode == 1) {
            ripplePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        } else {
            ripplePaint.setXfermode(null);
        }
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setClickDelay(int delay) {
        this.clickDelay = delay;
    }

    public int getClickDelay() {
        return clickDelay;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setOnRippleStateListener(RippleStateListener listener) {
    }

    public int getActionClick() {
        return actionClick;
    }

    public void setActionClick(int actionClick) {
        this.actionClick = actionClick;
    }

    /**
     * Draws the children first and then the ripple and hover circles over them. Each circle is
     * centred on the view centre when center is set, otherwise on fakeViewCenter, otherwise on the
     * touch point.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        // The clip comes after super.draw, so it trims only the circles and not the child.
        clipToCornerRadius(canvas);
        int centerX, centerY;

        if (center) {
            centerX = canvas.getWidth() / 2;
            centerY = canvas.getHeight() / 2;
        } else if (fakeViewCenter != null) {
            centerX = fakeViewCenter.x;
            centerY = fakeViewCenter.y;
        } else {
            centerX = touchPoint.x;
            centerY = touchPoint.y;
        }

        // Skipped while currentRadius equals maxRadius, which includes the idle state before any
        // ripple, when both are 0.
        if (currentRadius != maxRadius) {
            if (maskEnabled && maskRadius != 0) {
                Path mask = new Path();
                float x = centerX;
                float y = centerY;

                mask.addCircle(x, y, currentRadius, Path.Direction.CW);
                Path shape = new Path();
                shape.addCircle(x, y, maskRadius, Path.Direction.CW);
                // Subtracting the mask circle leaves a ring, so the area within maskRadius of the
                // centre stays unpainted.
                mask.op(shape, Path.Op.DIFFERENCE);
                canvas.drawPath(mask, ripplePaint);
            } else {
                canvas.drawCircle(centerX, centerY, currentRadius, ripplePaint);
            }
        }
        if (hoverRadius != 0 && currentHoverRadius > 0) {
            canvas.drawCircle(centerX, centerY, currentHoverRadius, hoverPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In ACTION_PARENT mode this view's enabled state decides; otherwise the child's does. A
        // disabled target consumes the event without any effect.
        View targetView = clickHandler == ACTION_PARENT ? this : child;
        if (!targetView.isEnabled()) return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stored in this view's coordinates, which is the space draw uses.
                touchPoint.set((int) event.getX(), (int) event.getY());
                View targetChild = child;

                // When fakeViewId is set, the ripple is centered on that view. Its screen position
                // is offset by this view's screen position.
                if (isTouchInView(targetChild, event)) {
                    if (fakeViewId != 0) {
                        View fakeView = findViewById(fakeViewId);
                        if (fakeView != null) {
                            int[] fakeViewLocation = new int[]{0, 0};
                            fakeView.getLocationOnScreen(fakeViewLocation);
                            int[] selfLocation = new int[]{0, 0};
                            getLocationOnScreen(selfLocation);

                            // Subtracting this view's screen position gives local coordinates, and
                            // adding half the size moves to the centre: a 40x20 view at screen
                            // (140, 300) inside this view at (100, 260) gives (60, 50).
                            int offsetX = fakeViewLocation[0] - selfLocation[0];
                            int offsetY = fakeViewLocation[1] - selfLocation[1];
                            offsetX += fakeView.getWidth() / 2;
                            offsetY += fakeView.getHeight() / 2;

                            fakeViewCenter = new Point(offsetX, offsetY);
                        }
                    }
                }

                // Effects and the pressed and hovered states start only when the press lands
                // inside the child; the touch is consumed either way.
                if (isTouchInView(child, event)) {
                    if (actionClick == 0) {
                        startRipple();
                        startHover();
                    }
                    child.setPressed(true);
                    child.setHovered(true);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Leaving the child's bounds unpresses it at once, unhovers it 50 ms later and
                // fades the hover; that move event returns false.
                if (!isTouchInView(child, event)) {

                    child.setPressed(false);
                    HandlerCompat.postDelayed(getHandler(), RippleView.this::unhoverChildDelayed, "ripple_view", 50);
                    fadeOutHover();
                    return false;
                } else return true;

            case MotionEvent.ACTION_UP:
                // In ACTION_PARENT mode the release must fall inside this view, otherwise inside
                // the child; a release elsewhere is consumed without a click.
                if (isTouchInView(clickHandler == ACTION_PARENT ? this : child, event)) {
                    if (actionClick == 1) {
                        startRipple();
                    }
                    // Defer click event by the click delay

                    if (clickDelay != 0) HandlerCompat.postDelayed(getHandler(), clickRunnable, "ripple_view", clickDelay);
                    else clickRunnable.run();

                    // In persistent mode the ripple's end listener clears the pressed state
                    // instead.
                    if (!persistent && child != null) {
                        child.setPressed(false);
                    }
                    if (child != null) {
                        // Posted under the same token, so detaching before it fires removes it.
                        HandlerCompat.postDelayed(getHandler(), RippleView.this::unhoverChild, "ripple_view", 50);
                    }
                    return true;
                } else return true;

            // A cancelled gesture clears pressed and hovered at once and fades the hover without
            // clicking.
            case MotionEvent.ACTION_CANCEL:
                if (child != null) {
                    child.setPressed(false);
                    child.setHovered(false);
                }
                fadeOutHover();
                return true;
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible state stops both ripple and hover sets.
        if (visibility != View.VISIBLE) cancelAnimations();
    }

    // Cancels both animator sets and drops their listeners
    private void cancelAnimations() {
        // cancel notifies the end listener of a started set before removeAllListeners runs, so the
        // ripple's idle reset still happens here.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator.removeAllListeners();
        }
        if (hoverAnimator != null) {
            hoverAnimator.cancel();
            hoverAnimator.removeAllListeners();
        }
    }

    /**
     * For example, 0.33 gives (int) 84.15 = 84, and values outside 0 to 1 are clamped to 0 or 255.
     */
    private int toAlphaInt(float alpha) {
        // Make sure that value stays in valid range
        return Math.max(0, Math.min(255, (int) (alpha * 255)));
    }

    // Clip to round corners when the radius mode is RADIUS_WRAP_WIDTH
    private void clipToCornerRadius(Canvas canvas) {
        // Applies only when radius is in RADIUS_WRAP_WIDTH mode and clipCornerRadius is positive;
        // the rounded rectangle covers the whole canvas.
        if ((int) radius == RADIUS_WRAP_WIDTH && clipCornerRadius > 0) {
            Path path = new Path();
            path.addRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), clipCornerRadius, clipCornerRadius, Path.Direction.CW);
            canvas.clipPath(path);
        }
    }
}
