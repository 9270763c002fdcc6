package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import pl.fenrira.core.R;

/**
 * TextView drawn on a rounded-rectangle ShapeDrawable with per-corner radii, tint and alpha.
 */
public class BubbleTextView extends AppCompatTextView {
    /**
     * The fallback radius of 12 is in pixels, matching the attributes, which are read as dimension
     * pixel sizes.
     */
    private int bottomLeftRadius = 12;
    private int bottomRightRadius = 12;
    private int bubbleAlpha = 255;
    private int bubbleVisibility = View.VISIBLE;
    private int tint = Color.WHITE;
    private int topLeftRadius = 12;
    private int topRightRadius = 12;

    private ShapeDrawable shapeDrawable;
    private boolean autoAdjustPadding;

    private Rect padding;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleTextView);
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleTextView_bubbleTopLeftRadius, 12);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleTextView_bubbleTopRightRadius, 12);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleTextView_bubbleBottomLeftRadius, 12);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.BubbleTextView_bubbleBottomRightRadius, 12);
        tint = typedArray.getColor(R.styleable.BubbleTextView_bubbleTint, tint);
        autoAdjustPadding = typedArray.getBoolean(R.styleable.BubbleTextView_bubbleAutoAdjustPadding, false);
        // Captured after super has applied the XML padding. This is the base padding that auto
        // adjustment adds to.
        padding = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());

        typedArray.recycle();
        applyBackground();
    }

    /**
     * No-op, so neither callers nor the background attribute applied by the super constructor can
     * replace the bubble drawable.
     */
    @Override
    public void setBackground(Drawable background) {
        // do not use background attribute
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {

    }

    @Override
    public void setBackgroundResource(int resid) {

    }

    /**
     * Change text padding adjust behavior. If set to TRUE, this view will automatically change its
     * padding to prevent text appearing weird considering corner radius. In other case, it will just keep
     * the last set padding.
     *
     * @param autoAdjustPadding to automatically adjust bubble padding
     */
    public void setAutoAdjustPadding(boolean autoAdjustPadding) {
        this.autoAdjustPadding = autoAdjustPadding;
        applyBackground();
    }

    public int getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    /**
     * Set bubble bottom-left corner radius in pixels.
     *
     * @param bottomLeftRadius specify radius
     */
    public void setBottomLeftRadius(int bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        applyBackground();
    }

    public int getBottomRightRadius() {
        return bottomRightRadius;
    }

    public float getBubbleAlpha() {
        return bubbleAlpha / 255f;
    }

    /**
     * Set bubble bottom-right corner radius in pixels.
     *
     * @param bottomRightRadius specify radius
     */
    public void setBottomRightRadius(int bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        applyBackground();
    }

    /**
     * Setting bubble background alpha. Note that you can still play with drawable alpha out of this View.
     * Modifying this value could simplify thing in some cases.
     *
     * @param alpha to be set. Must be value between 0 and 1 inclusive
     */
    public void setBubbleAlpha(float alpha) {
        // 0.5 gives Math.round(127.5) = 128 and 1 gives 255; the modulo keeps the value below 256.
        this.bubbleAlpha = Math.round(alpha * 255) % 256;
        applyBackground();
    }

    public int getBubbleTint() {
        return tint;
    }

    /**
     * Set bubble tint color. This color has lower priority about background tint. It means that, if any background
     * tint is set, this color will not be applied
     */
    public void setBubbleTint(int bubbleTint) {
        this.tint = bubbleTint;
        applyBackground();
    }

    public int getBubbleVisibility() {
        return bubbleVisibility;
    }

    /**
     * Set bubble visibility. Both {@link View#GONE GONE} and {@link View#INVISIBLE INVISIBLE}
     * remove the bubble background drawable.
     *
     * @param bubbleVisibility to be set on bubble
     */
    public void setBubbleVisibility(int bubbleVisibility) {
        this.bubbleVisibility = bubbleVisibility;
        applyBackground();
    }

    public int getTopLeftRadius() {
        return topLeftRadius;
    }

    /**
     * Set bubble up-left corner radius in pixels.
     *
     * @param topLeftRadius specify radius
     */
    public void setTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        applyBackground();
    }

    public int getTopRightRadius() {
        return topRightRadius;
    }

    /**
     * Set bubble up-right corner radius in pixels.
     *
     * @param topRightRadius specify radius
     */
    public void setTopRightRadius(int topRightRadius) {
        this.topRightRadius = topRightRadius;
        applyBackground();
    }

    /**
     * Set bubble corners. They use values from passed {@param rect}.
     *
     * @param rect which left - up-left, top - up-right, right - down-right, bottom - down-left
     */
    public void setCornerRadius(Rect rect) {
        // Null makes all four corners 0, i.e. square.
        rect = rect != null ? rect : new Rect();
        setCornerRadius(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Set bubble corners, starting from up-left corner.
     *
     * @param topLeftRadius     specify radius [LeftUp] in pixels
     * @param topRightRadius    specify radius [RightUp] in pixels
     * @param bottomRightRadius specify radius [RightDown] in pixels
     * @param bottomLeftRadius  specify radius [LeftDown] in pixels
     */

    public void setCornerRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        applyBackground();
    }

    private void applyBackground() {
        // Hiding removes the drawable but leaves the padding as it was.
        if (bubbleVisibility == View.GONE || bubbleVisibility == View.INVISIBLE) {
            super.setBackgroundDrawable(null);
        } else {
            // RoundRectShape takes x/y radius pairs clockwise from top-left: TL, TR, BR, BL.
            float[] radius = new float[8];
            radius[0] = radius[1] = topLeftRadius;
            radius[2] = radius[3] = topRightRadius;
            radius[4] = radius[5] = bottomRightRadius;
            radius[6] = radius[7] = bottomLeftRadius;

            RoundRectShape roundRectShape = new RoundRectShape(radius, null, null);
            if (shapeDrawable == null) {
                shapeDrawable = new ShapeDrawable(roundRectShape);
            } else {
                shapeDrawable.setShape(roundRectShape);
            }
            if (getBackground() != shapeDrawable) {
                super.setBackgroundDrawable(shapeDrawable);
            }
            shapeDrawable.getPaint().setColor(tint);

            if (isAutoAdjustPadding()) {
                // Adds half the larger radius on each side. For example, base left 8 with corners
                // 12 and 20 gives 8 + 10 = 18.
                int paddingLeft = padding.left + Math.max(topLeftRadius, bottomLeftRadius) / 2;
                int paddingRight = padding.right + Math.max(topRightRadius, bottomRightRadius) / 2;
                // super.setPadding leaves the stored base padding untouched, so adjustments never
                // accumulate.
                super.setPadding(paddingLeft, padding.top, paddingRight, padding.bottom);
            } else {
                super.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }

            // Must follow setColor, which also sets the paint's alpha from the color; otherwise
            // the tint's alpha would override bubbleAlpha.
            shapeDrawable.getPaint().setAlpha(bubbleAlpha);
        }
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        // Tint is applied to the bubble shape; calls made before the shape exists are dropped.
        if (shapeDrawable != null) {
            shapeDrawable.setTintList(tint);
        }
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The requested padding becomes the new base before reapplying, so auto adjustment adds on
        // top of it.
        padding = new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom);

        applyBackground();
    }

    public boolean isAutoAdjustPadding() {
        return autoAdjustPadding;
    }
}
