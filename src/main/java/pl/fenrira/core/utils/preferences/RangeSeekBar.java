/*
 * Image view that draws a horizontal bar with two draggable thumbs selecting a sub-range of a
 * numeric interval. The selection is stored as two positions in 0..1 (normalizedMin,
 * normalizedMax); absoluteMin and absoluteMax map them to values, and NumberType converts the
 * result back to the bounds' boxed class. Touch events pick a thumb by hit-testing and move it
 * through xToNormalized and the clamping setters, which keep min at or below max, while onDraw
 * renders the track, the selected segment and the thumbs from the same positions. The listener
 * hears the values on ACTION_UP, on registration, and on moves when notifyWhileDragging is set.
 * numberType must be set, by the bounds constructor or a subclass, before any selected value is
 * read.
 */
package pl.fenrira.core.utils.preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.DrawableRes;

import androidx.appcompat.content.res.AppCompatResources;

import java.math.BigDecimal;

public class RangeSeekBar<T extends Number> extends AppCompatImageView {
    /**
     * Fallback thumb images that getCurrentThumb and getCurrentThumbHover decode when no thumb
     * drawable has been set.
     */
    private static final int THUMB_NORMAL_RES = DrawableRes.seek_thumb_normal;
    private static final int THUMB_PRESSED_RES = DrawableRes.seek_thumb_pressed;

    public static final int DEFAULT_BAR_COLOR = Color.parseColor("#43a3cb");

    /**
     * Used for displaying the thumbs
     */
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used for filling the bar and the selected range.
     */
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used for drawing the borders of the bar and the selected range.
     */
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of the bar.
     */
    private int barHeight = 12;
    /**
     * Stroke width for the outline of both the full bar and the selected range, applied in drawBar
     * and drawRange.
     */
    private int borderWidth = 3;
    /**
     * The rounding corner radius.
     */
    private int cornerRadius = 16;
    /**
     * Horizontal padding of the bar.
     */
    private int linePadding = 0;
    /**
     * Outline colors of the full bar and of the selected range; left at 0 they are fully
     * transparent ARGB.
     */
    private int borderColor;
    private int borderRangeColor;
    /**
     * Fill color of the selected segment between the thumbs.
     */
    private int rangeColor = 0xff222222;

    /**
     * Fill color of the whole track behind the selection.
     */
    private int barColor = 0xffaaaaaa;
    /**
     * Thumb edge length in pixels; it also sets the measured height, the hit radius and the
     * half-thumb inset at both track ends.
     */
    private int thumbSize = 48;
    /**
     * Keeps track of the last pointer id.
     */
    private int activePointerId = 255;

    /**
     * If we're actively dragging a thumb for the last motion down.
     */
    private boolean isDragging;
    /**
     * Distance in pixels a pointer must travel from touchDownX before a move starts dragging; init
     * reads it from ViewConfiguration.
     */
    private int touchSlop;
    /**
     * X of the active pointer when it went down, the baseline for the slop test in ACTION_MOVE.
     */
    private float touchDownX;
    /**
     * The thumb that is currently pressed, or null.
     */
    private Thumb pressedThumb = null;
    /**
     * Indicates if changes in the min or max thumbs should notify listeners while the user is still dragging.
     */
    private boolean notifyWhileDragging = false;
    /**
     * The absolute minimum value for the range.
     */
    protected Number absoluteMinValue;
    /**
     * The absolute maximum value for the range.
     */
    protected Number absoluteMaxValue;
    /**
     * Double copies of the bounds used in all interpolation; setRangeValues, and any subclass
     * writing the fields directly, must keep them in step with absoluteMinValue and
     * absoluteMaxValue.
     */
    protected double absoluteMin;
    protected double absoluteMax;
    /**
     * Source drawables for the two thumb states; null makes the bitmap getters fall back to the
     * resource images.
     */
    private Drawable thumbDrawable;
    private Drawable thumbHoverDrawable;
    /**
     * Caches scaled to thumbSize, cleared when a drawable is replaced and rebuilt lazily during
     * drawing.
     */
    private Bitmap thumbBitmap;
    private Bitmap thumbHoverBitmap;

    /**
     * The value between 0-1 that the min thumb represents.
     */
    private double normalizedMin = 0;
    /**
     * The value between 0-1 that the max thumb represents.
     */
    private double normalizedMax = 1;
    /**
     * Raw-typed listener, so it is handed values in whatever class numberType produces.
     */
    private OnRangeSeekBarChangeListener listener;

    /**
     * Boxed class reported for selected values; valueForNormalized dereferences it, so it must be
     * set before getSelectedMinValue, getSelectedMaxValue or listener registration.
     */
    protected NumberType numberType;

    /**
     * Leaves the bounds and numberType unset; only init runs.
     */
    public RangeSeekBar(Context context) {
        super(context);

        init(context);
    }

    /**
     * Asks the parent chain not to intercept the rest of the gesture once a thumb is tracked, so a
     * scrolling container cannot take it; skipped while the view has no parent.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Paints the full track as a filled round rect in barColor and then outlines the same rect in
     * borderColor; both Paint objects are shared with drawRange, so each call resets style and
     * color first.
     */
    private void drawBar(RectF rect, Canvas canvas) {
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(barColor);
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setColor(borderColor);
        rangePaint.setStrokeWidth(borderWidth);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, barPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, rangePaint);
    }

    /**
     * Half of thumbSize as a float, the inset at each end of the track; a thumbSize of 48 gives
     * 24.
     */
    private float getThumbHalfSize() {
        return thumbSize * 0.5f;
    }

    /**
     * Paints the selected segment over the track with a rangeColor fill and a borderRangeColor
     * outline at the same stroke width.
     */
    private void drawRange(RectF rect, Canvas canvas) {
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(rangeColor);
        rangePaint.setStyle(Paint.Style.STROKE);
        rangePaint.setColor(borderRangeColor);
        rangePaint.setStrokeWidth(borderWidth);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, barPaint);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, rangePaint);
    }

    /**
     * Centers the thumb bitmap on xLocation and on the vertical middle, choosing the hover bitmap
     * when pressed; thumbSize / 2 is integer division, so a size of 47 offsets by 23.
     */
    private void drawThumb(final float xLocation, boolean pressed, final Canvas canvas) {
        Bitmap thumbToDraw = pressed ? getCurrentThumbHover() : getCurrentThumb();
        canvas.drawBitmap(thumbToDraw, xLocation - (thumbSize / 2), (float) (getHeight() * 0.5) - (thumbSize / 2),
                thumbPaint);
    }

    /**
     * Returns the normal thumb bitmap at thumbSize by thumbSize, rebuilding it only when it is
     * missing or its size no longer matches, as after setThumbSize. The source is thumbDrawable
     * when set, otherwise THUMB_NORMAL_RES decoded from resources.
     */
    private Bitmap getCurrentThumb() {
        if (thumbBitmap != null) {
            if (thumbBitmap.getWidth() != thumbSize || thumbBitmap.getHeight() != thumbSize) {
                if (getThumbDrawable() != null) {
                    Bitmap drawableToBitmap = drawableToBitmap(getThumbDrawable());
                    thumbBitmap = Bitmap.createScaledBitmap(drawableToBitmap, thumbSize, thumbSize, true);
                } else {
                    thumbBitmap = BitmapFactory.decodeResource(getResources(), THUMB_NORMAL_RES);
                    thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, thumbSize, thumbSize, true);
                }
            }
        } else {
            if (getThumbDrawable() != null) {
                thumbBitmap = drawableToBitmap(getThumbDrawable());
                thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, thumbSize, thumbSize, true);
            } else {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), THUMB_NORMAL_RES);
                thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, thumbSize, thumbSize, true);
            }
        }

        return thumbBitmap;
    }

    /**
     * Same lazy cache as getCurrentThumb for the pressed image, built from thumbHoverDrawable or
     * else THUMB_PRESSED_RES.
     */
    private Bitmap getCurrentThumbHover() {
        if (thumbHoverBitmap != null) {
            if (thumbHoverBitmap.getWidth() != thumbSize || thumbHoverBitmap.getHeight() != thumbSize) {
                if (getThumbHoverDrawable() != null) {
                    Bitmap drawableToBitmap = drawableToBitmap(getThumbHoverDrawable());
                    thumbHoverBitmap = Bitmap.createScaledBitmap(drawableToBitmap, thumbSize, thumbSize, true);
                } else {
                    thumbHoverBitmap = BitmapFactory.decodeResource(getResources(), THUMB_PRESSED_RES);
                    thumbHoverBitmap = Bitmap.createScaledBitmap(thumbHoverBitmap, thumbSize, thumbSize, true);
                }
            }
        } else {
            if (getThumbHoverDrawable() != null) {
                thumbHoverBitmap = drawableToBitmap(getThumbHoverDrawable());
                thumbHoverBitmap = Bitmap.createScaledBitmap(thumbHoverBitmap, thumbSize, thumbSize, true);
            } else {
                thumbHoverBitmap = BitmapFactory.decodeResource(getResources(), THUMB_PRESSED_RES);
                thumbHoverBitmap = Bitmap.createScaledBitmap(thumbHoverBitmap, thumbSize, thumbSize, true);
            }
        }

        return thumbHoverBitmap;
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Thumb getPressedThumb(float touchX) {
        // Both tests run so that overlapping thumbs can be told apart below.
        boolean minThumbPressed = isThumbHit(touchX, normalizedMin);
        boolean maxThumbPressed = isThumbHit(touchX, normalizedMax);

        // When the thumbs overlap, a touch in the right half picks MIN and one in the left half
        // picks MAX, so the chosen thumb has room to move away from the other; on a 400 px view a
        // touch at x 300 gives a ratio of 0.75 and picks MIN.
        if (minThumbPressed && maxThumbPressed) {
            double widthRatio = touchX / (double) getWidth();

            return widthRatio > 0.5 ? Thumb.MIN : Thumb.MAX;
        }

        // Otherwise the single thumb that was hit, or null when the touch misses both.
        return minThumbPressed ? Thumb.MIN : (maxThumbPressed ? Thumb.MAX : null);
    }

    /**
     * Renders at the drawable's intrinsic size; a null drawable yields null.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable != null) {
            return drawableToBitmapSized(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return null;
    }

    /**
     * A BitmapDrawable hands back its own bitmap and ignores width and height; any other drawable
     * is drawn into a new ARGB_8888 bitmap of the requested size. Callers then scale the result to
     * thumbSize.
     */
    private Bitmap drawableToBitmapSized(Drawable drawable, int width, int height) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                return bitmapDrawable.getBitmap();
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Reads the platform's scaled touch slop for this context, used by ACTION_MOVE before dragging
     * starts.
     */
    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isThumbHit(float touchX, double normalizedThumbValue) {
        // A hit lies within half a thumb of the thumb center, the half taken by integer division;
        // with thumbSize 48 and a center at 100, x from 76 to 124 counts.
        return Math.abs(touchX - normalizedToX(normalizedThumbValue)) <= (thumbSize / 2);
    }

    private float getLinePadding() {
        return linePadding;
    }

    /**
     * Maps 0..1 onto the track between the half-thumb insets; on a 400 px view with thumbSize 48,
     * 0 gives 24, 1 gives 376 and 0.5 gives 24 + 0.5 * 352 = 200.
     */
    private float normalizedToX(double normalizedValue) {
        return (float) (getThumbHalfSize() + normalizedValue * (getWidth() - 2 * getThumbHalfSize()));
    }

    /**
     * Linear interpolation between the double bounds, converted by numberType; bounds 18..60 at
     * 0.25 give 28.5, which INTEGER truncates to 28.
     */
    private Number valueForNormalized(double normalizedValue) {
        return numberType.toNumber(absoluteMin + normalizedValue * (absoluteMax - absoluteMin));
    }

    /**
     * Handles a pointer lifting while others stay down: the index bits of the action name the
     * lifted pointer, and if it was the active one, tracking moves to index 1 when index 0 lifted
     * and to index 0 otherwise, with touchDownX reset for the slop test.
     */
    private void onPointerUp(MotionEvent event) {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex;
            if (pointerIndex == 0) {
                newPointerIndex = 1;
            } else {
                newPointerIndex = 0;
            }

            touchDownX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Inverse of normalizedToX, clamped to 0..1; on a view no wider than one thumb it returns 0,
     * which also avoids a zero or negative divisor.
     */
    private double xToNormalized(float screenCoord) {
        int width = getWidth();

        if (width <= 2 * getThumbHalfSize()) {
            return 0.0D;
        }

        // With width 400 and thumbSize 48, x 200 gives (200 - 24) / 352 = 0.5, and x 10 gives a
        // negative result that the next lines clamp to 0.
        double result = (screenCoord - getThumbHalfSize()) / (width - 2 * getThumbHalfSize());
        result = Math.min(1.0D, result);
        result = Math.max(0.0D, result);

        return result;
    }

    /**
     * Moves the pressed thumb to the position of the active pointer.
     */
    private void updatePressedThumb(MotionEvent event) {

        // Reads the active pointer rather than index 0, so a second finger can take over the drag
        // after POINTER_DOWN.
        float coordinate = event.getX(event.findPointerIndex(activePointerId));

        // The setters clamp, so a dragged MIN stops at MAX and a dragged MAX stops at MIN.
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(xToNormalized(coordinate));

        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(xToNormalized(coordinate));
        }
    }

    /**
     * Converts a value into its position between 0 and 1 within the absolute range.
     *
     * @param value The value to convert.
     */
    private double valueToNormalized(Number value) {
        if (0 == absoluteMax - absoluteMin) {
            // prevent division by zero, simply return 0.
            return 0d;
        }

        // Bounds 18..60 and a value of 39 give 21 / 42 = 0.5; values outside the bounds fall
        // outside 0..1, and the normalized setters clamp them.
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    /**
     * Unchecked cast of whatever Number was stored; RangeSeekBarWidget stores Float bounds.
     */
    public T getAbsoluteMaxValue() {
        return (T) absoluteMaxValue;
    }

    public T getAbsoluteMinValue() {
        return (T) absoluteMinValue;
    }

    public int getBarColor() {
        return barColor;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRangeColor() {
        return borderRangeColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getRangeColor() {
        return rangeColor;
    }

    /**
     * Computed on each call from normalizedMax, so the value follows any later setRangeValues;
     * requires numberType.
     */
    public T getSelectedMaxValue() {
        return (T) valueForNormalized(normalizedMax);
    }

    /**
     * Computed from normalizedMin in the same way, with the same numberType requirement.
     */
    public T getSelectedMinValue() {
        return (T) valueForNormalized(normalizedMin);
    }

    public Drawable getThumbDrawable() {
        return thumbDrawable;
    }

    public Drawable getThumbHoverDrawable() {
        return thumbHoverDrawable;
    }

    public int getThumbSize() {
        return thumbSize;
    }

    /**
     * Draws back to front: full track, selected segment, then both thumbs, so the thumbs stay on
     * top. The track is centered vertically at barHeight and inset by linePadding, while the
     * segment and thumbs are placed by normalizedToX with its half-thumb inset.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startY = (getHeight() - barHeight) * 0.5f;
        float endY = (getHeight() + barHeight) * 0.5f;

        RectF fullBar = new RectF(getLinePadding(), startY, getWidth() - getLinePadding(), endY);
        drawBar(fullBar, canvas);

        // Reuses the same RectF for the segment, keeping the track's top and bottom and replacing
        // only its ends.
        fullBar.left = normalizedToX(normalizedMin);
        fullBar.right = normalizedToX(normalizedMax);
        drawRange(fullBar, canvas);

        // Draw the thumb (min)
        drawThumb(normalizedToX(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas);
        // Draw the thumb (max)
        drawThumb(normalizedToX(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas);
    }

    /**
     * Width is 200 px only when the parent leaves it unspecified and the parent's size otherwise.
     * Height starts at thumbSize and takes the smaller of that and any parent size, so thumbSize
     * 48 measures 30 high under AT_MOST 30 and 48 high under EXACTLY 100.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = thumbSize;

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; it writes the two normalized positions
     * directly, without the clamping setters or a listener call.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    /**
     * Saves normalized positions rather than values, under MIN and MAX beside the superclass state
     * under SUPER; the keys must match onRestoreInstanceState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    /**
     * A disabled view returns false so touches pass through. Otherwise each action is consumed
     * with true, except an ACTION_DOWN that misses both thumbs, which is handed to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        int pointerIndex;
        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                pointerIndex = event.findPointerIndex(activePointerId = event.getPointerId(event.getPointerCount() - 1));
                touchDownX = event.getX(pointerIndex);
                // On a miss pressedThumb stays null, so later MOVE events leave the positions
                // alone.
                if ((pressedThumb = getPressedThumb(touchDownX)) == null) {
                    return super.onTouchEvent(event);
                } else {
                    // A hit starts tracking at once: the thumb jumps to the touch x and the parent
                    // is told not to intercept.
                    setPressed(true);
                    invalidate();
                    onStartTrackingTouch();
                    updatePressedThumb(event);
                    disallowParentIntercept();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the active pointer, so the thumb already pressed follows it
                // from now on.
                final int index = event.getPointerCount() - 1;
                touchDownX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a grabbed thumb moves; a move with no thumb pressed changes nothing and
                // notifies no one.
                if (pressedThumb != null) {
                    if (isDragging) {
                        updatePressedThumb(event);
                    } else {
                        // Start dragging once the pointer moved beyond the touch slop
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);

                        if (Math.abs(x - touchDownX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            onStartTrackingTouch();
                            updatePressedThumb(event);
                            disallowParentIntercept();
                        }
                    }

                    // With notifyWhileDragging, the listener hears each MOVE of a pressed thumb,
                    // including moves inside the slop where nothing changed.
                    if (notifyWhileDragging && listener != null) {
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(),
                                getSelectedMaxValue());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Ends tracking without a final position update or a listener call; pressedThumb
                // is not cleared here.
                if (isDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A drag applies the last pointer position; otherwise the start and stop pair
                // wraps a single update, so a tap moves the pressed thumb to the tap x.
                if (isDragging) {
                    updatePressedThumb(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    onStartTrackingTouch();
                    updatePressedThumb(event);
                    onStopTrackingTouch();
                }
                // Clearing pressedThumb makes the next onDraw use the normal thumb bitmaps for
                // both thumbs.
                pressedThumb = null;

                invalidate();
                // The listener is told on each UP that reaches this view, even when nothing
                // changed.
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(),
                            getSelectedMaxValue());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Hands off to another finger if the one that lifted was driving the thumb.
                onPointerUp(event);
                invalidate();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Hooks that toggle isDragging; ACTION_MOVE uses the flag to skip the slop test once tracking
     * has begun.
     */
    void onStartTrackingTouch() {
        isDragging = true;
    }

    void onStopTrackingTouch() {
        isDragging = false;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRangeColor(int borderRangeColor) {
        this.borderRangeColor = borderRangeColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
    }

    /**
     * Keeps max at or above normalizedMin and within 0..1; with min at 0.4, a value of 0.3 leaves
     * max at 0.4. The listener is not notified.
     */
    public void setNormalizedMaxValue(double value) {
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Keeps min at or below normalizedMax and within 0..1; with max at 0.6, a value of 0.9 gives
     * 0.6.
     */
    public void setNormalizedMinValue(double value) {
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * Controls whether ACTION_MOVE notifies the listener, in addition to the call on ACTION_UP.
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        // Registering reports the current values at once, so numberType must already be set when
        // the listener is not null.
        this.listener = listener;

        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    public void setRangeColor(int rangeColor) {
        this.rangeColor = rangeColor;
    }

    /**
     * Sets the values the two ends of the bar stand for; the selection keeps its place on the bar.
     */
    public void setRangeValues(T minValue, T maxValue) {
        absoluteMinValue = minValue;
        absoluteMaxValue = maxValue;
        // Caches double copies for interpolation and leaves numberType as it was, so values keep
        // the class chosen earlier; a selection at 0.5 reads 50 on 0..100 and 5 after the bounds
        // change to 0..10.
        absoluteMin = minValue.doubleValue();
        absoluteMax = maxValue.doubleValue();
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        // With equal bounds every value maps to the top, so max goes to 1; otherwise the value is
        // normalized and then clamped by setNormalizedMaxValue.
        if (0.0d == absoluteMax - absoluteMin) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to.
     */
    public void setSelectedMinValue(T value) {
        // Equal bounds put min at 0, so together with setSelectedMaxValue the pair spans the whole
        // bar.
        if (0.0d == absoluteMax - absoluteMin) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Clears the cached bitmap so that getCurrentThumb rebuilds it from the new drawable on the
     * next draw; a null drawable falls back to THUMB_NORMAL_RES.
     */
    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        thumbBitmap = null;
        invalidate();
    }

    /**
     * Same as setThumbDrawable for the pressed image, with THUMB_PRESSED_RES as the fallback.
     */
    public void setThumbHoverDrawable(Drawable thumbHoverDrawable) {
        this.thumbHoverDrawable = thumbHoverDrawable;
        thumbHoverBitmap = null;
        invalidate();
    }

    /**
     * Neither invalidates nor requests layout; the bitmap caches notice the new size on the next
     * draw, and onMeasure uses it on the next measure pass.
     */
    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    /**
     * Shared by every constructor: makes the view focusable, including in touch mode, and reads
     * touchSlop.
     */
    protected void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        initTouchSlop();
    }

    /**
     * Resolves the resource id through AppCompatResources and delegates to the Drawable overload.
     */
    public void setThumbDrawable(int drawable) {
        setThumbDrawable(AppCompatResources.getDrawable(getContext(), drawable));
    }

    public void setThumbHoverDrawable(int drawable) {
        setThumbHoverDrawable(AppCompatResources.getDrawable(getContext(), drawable));
    }

    /**
     * Boxed Number kinds the bar can report in; fromNumber picks one from a value's class and
     * toNumber converts an interpolated double back to it.
     */
    protected enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        /**
         * Tests the classes in order and throws IllegalArgumentException for any other Number
         * subclass, such as BigInteger.
         */
        public static RangeSeekBar.NumberType fromNumber(Number value) throws IllegalArgumentException {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }

            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        /**
         * Integral kinds truncate toward zero by cast, so 28.9 becomes 28 for INTEGER; BIG_DECIMAL
         * keeps the exact binary value of the double.
         */
        public Number toNumber(double value) {
            switch (this) {
                case LONG:
                    return Long.valueOf((long) value);
                case DOUBLE:
                    return value;
                case INTEGER:
                    return Integer.valueOf((int) value);
                case FLOAT:
                    return Float.valueOf((float) value);
                case SHORT:
                    return Short.valueOf((short) value);
                case BYTE:
                    return Byte.valueOf((byte) value);
                case BIG_DECIMAL:
                    return new BigDecimal(value);
            }
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }

    /**
     * A callback that notifies clients when the absoluteValue of any of the thumbs have changed.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Receives the bar together with the selected min and max in the bounds' class.
         */
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Names the thumb a touch grabbed; null in pressedThumb means none.
     */
    private enum Thumb {
        MIN, MAX
    }

    /**
     * Constructor with attributes
     *
     * @param context - context
     * @param attrs   - attribute set
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        // Inflation constructor; it sets no bounds or numberType itself.
        super(context, attrs);

        init(context);
    }

    /**
     * Constructor with attributes
     *
     * @param context  - context
     * @param attrs    - attribute set
     * @param defStyle - default style attribute
     */
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        // Same as the two-argument constructor with a default style attribute.
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * A bar made in code over absoluteMinValue..absoluteMaxValue (the search form's ages), the
     * whole range selected; selected values come back in the bounds' type.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);

        init(context);
        // numberType comes from the min bound alone, so selected values are returned in its class.
        numberType = NumberType.fromNumber(absoluteMinValue);
        // The normalized positions start at 0 and 1, so the full range is selected.
        setRangeValues(absoluteMinValue, absoluteMaxValue);
    }
}
