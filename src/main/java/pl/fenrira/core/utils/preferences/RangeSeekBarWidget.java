/*
 * Float range seek bar configured from XML styled attributes. The three-argument constructor,
 * which the other two reach, reads the bounds, selected values, thumb drawables, colors and sizes
 * from the RangeSeekBar styleable and recycles the TypedArray afterwards. Bounds default to 0..1
 * and the selection to the full bounds.
 */
package pl.fenrira.core.utils.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources.ReactionStyleIds;

/**
 * A seek bar with range support
 */
public class RangeSeekBarWidget extends RangeSeekBar<Float> {

    /**
     * Constructor with context
     *
     * @param context - context
     */
    public RangeSeekBarWidget(Context context) {
        // Delegates with no attributes, so every styled value takes its default.
        this(context,
                null,
                0);
    }

    /**
     * Constructor with attributes set
     *
     * @param context - context
     * @param attrs   - attributes set
     */
    public RangeSeekBarWidget(Context context, AttributeSet attrs) {
        this(context,
                attrs,
                0);
    }

    /**
     * Constructor with style
     *
     * @param context  - context
     * @param attrs    - attribute set
     * @param defStyle - style
     */
    public RangeSeekBarWidget(Context context, AttributeSet attrs, int defStyle) {
        // Passes the attributes to the base view before this constructor reads its own.
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ReactionStyleIds.RangeSeekBar);

        try {
            // Bounds are written straight into the protected fields instead of through
            // setRangeValues, so both the Number and the double copies are set by hand here.
            absoluteMaxValue = typedArray.getFloat(
                    ReactionStyleIds.RangeSeekBar_absoluteMaxValue,
                    1.0f
            );
            absoluteMinValue = typedArray.getFloat(
                    ReactionStyleIds.RangeSeekBar_absoluteMinValue,
                    0.0f
            );
            absoluteMax = (Float) absoluteMaxValue;
            absoluteMin = (Float) absoluteMinValue;
            // numberType is set before any selected value is read; Float comes from the max bound.
            numberType = NumberType.fromNumber((Float) absoluteMaxValue);

            // SELECTED range values
            setSelectedMaxValue(typedArray.getFloat(
                    ReactionStyleIds.RangeSeekBar_selectedMaxValue,
                    (Float) absoluteMaxValue
            ));
            setSelectedMinValue(typedArray.getFloat(
                    ReactionStyleIds.RangeSeekBar_selectedMinValue,
                    (Float) absoluteMinValue
            ));

            // SEEKBAR thumb
            setThumbDrawable(typedArray.getResourceId(
                    ReactionStyleIds.RangeSeekBar_thumbDrawable,
                    0
            ));
            setThumbHoverDrawable(typedArray.getResourceId(
                    ReactionStyleIds.RangeSeekBar_thumbHoverDrawable,
                    0
            ));

            // SEEKBAR bars
            setBarColor(typedArray.getColor(
                    ReactionStyleIds.RangeSeekBar_seekbarBackground,
                    0xFFCCCCCC
            ));
            setRangeColor(typedArray.getColor(
                    ReactionStyleIds.RangeSeekBar_seekbarRange,
                    0xFF666666
            ));
            setBorderWidth(typedArray.getDimensionPixelSize(
                    ReactionStyleIds.RangeSeekBar_seekbarBorderWidth,
                    0
            ));
            setBorderColor(typedArray.getColor(
                    ReactionStyleIds.RangeSeekBar_seekbarBorderColor,
                    0
            ));
            setBorderRangeColor(typedArray.getColor(
                    ReactionStyleIds.RangeSeekBar_seekbarRangeBorderColor,
                    0
            ));
            // Pixel defaults: bar height 3, border width 0, corner radius 0, thumb 48 and padding
            // 0.
            setBarHeight(typedArray.getDimensionPixelSize(
                    ReactionStyleIds.RangeSeekBar_barHeight,
                    3
            ));

            // SEEKBAR corner radius
            setCornerRadius(typedArray.getDimensionPixelSize(
                    ReactionStyleIds.RangeSeekBar_cornerRadius,
                    0
            ));

            // SEEKBAR thumb size
            setThumbSize(typedArray.getDimensionPixelSize(
                    ReactionStyleIds.RangeSeekBar_thumbSize,
                    48
            ));

            // SEEKBAR padding
            setLinePadding(typedArray.getDimensionPixelSize(
                    ReactionStyleIds.RangeSeekBar_horizontalSeekBarPadding,
                    0
            ));
        } finally {
            // release the TypedArray so that it can be reused.
            typedArray.recycle();
        }

        // Clears the will-not-draw flag so that the framework calls onDraw for this view.
        setWillNotDraw(false);
    }
}
