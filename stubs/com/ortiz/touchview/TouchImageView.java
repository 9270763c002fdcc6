// Stand-in for the TouchImageView library (not served by any registry): an image view the user can
// pinch to zoom (up to MAX_ZOOM times the shown size) and drag while zoomed, through the image
// matrix.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 3f;

    private final Matrix zoomMatrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean zoomEnabled = true;
    // Zoom relative to the image as shown when the first pinch began; 1 is not zoomed.
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (zoom == 1f) {
                    // Starts from the matrix the image is drawn with now (fitted by scale type or
                    // set by the caller), and comes back to it when zoomed out.
                    startMatrix.set(getImageMatrix());
                    zoomMatrix.set(startMatrix);
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                if (zoom == 1f) {
                    zoomMatrix.set(startMatrix);
                } else {
                    zoomMatrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(),
                            detector.getFocusY() - getPaddingTop());
                    keepInView();
                }
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom == 1f) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Zooms to scale times the unzoomed size (kept within 1 and MAX_ZOOM) over durationMs, around a
     * focus point given as fractions of the view's width and height.
     */
    public void setZoomAnimated(float scale, float focusX, float focusY, int durationMs) {
        final float target = Math.max(1f, Math.min(MAX_ZOOM, scale));
        if (target == zoom) {
            return;
        }
        if (zoom == 1f) {
            startMatrix.set(getImageMatrix());
            zoomMatrix.set(startMatrix);
            setScaleType(ScaleType.MATRIX);
        }
        final float px = getWidth() * focusX;
        final float py = getHeight() * focusY;
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(zoom, target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            float newZoom = (float) animation.getAnimatedValue();
            if (newZoom == 1f) {
                zoomMatrix.set(startMatrix);
            } else {
                zoomMatrix.postScale(newZoom / zoom, newZoom / zoom, px, py);
                keepInView();
            }
            zoom = newZoom;
            setImageMatrix(zoomMatrix);
        });
        animator.start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new image starts unzoomed, drawn with whatever matrix or scale type is set.
        zoom = 1f;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            zoom = 1f;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed or pinching, drags move the image instead of a scrolling parent.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoom > 1f || scaleDetector.isInProgress());
        }
        return true;
    }

    /** Centres the zoomed image on an axis where it is smaller than the view, else keeps the view covered. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        zoomMatrix.mapRect(imageRect);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        zoomMatrix.postTranslate(shift(imageRect.left, imageRect.right, width),
                shift(imageRect.top, imageRect.bottom, height));
    }

    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
