package pl.fenrira.core.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

/**
 * The pinch-zoom image view with the app's controls: pinch on/off, a framing matrix the zoom starts from and
 * returns to, and a zoom set from code.
 */
public class TouchImageView extends com.ortiz.touchview.TouchImageView {

    private final Matrix baseMatrix = new Matrix();
    private boolean hasBaseMatrix = false;
    private boolean pinchEnabled = true;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinchEnabled(boolean enabled) {
        pinchEnabled = enabled;
        setZoomEnabled(enabled);
    }

    public boolean isPinchEnabled() {
        return pinchEnabled;
    }

    /** Shows the bitmap framed by the matrix; scale is the framing's own scale, kept in the matrix. */
    public void setImage(Bitmap bitmap, Matrix matrix, float scale) {
        baseMatrix.set(matrix);
        hasBaseMatrix = true;
        setImageBitmap(bitmap);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(baseMatrix);
    }

    public void resetZoom() {
        // A new drawable starts unzoomed; the framing is put back after it.
        setImageDrawable(getDrawable());
        if (hasBaseMatrix) {
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(baseMatrix);
        }
    }

    /** Zooms about the centre, relative to the framing; 1 or less shows it unzoomed. */
    public void setZoom(float zoom) {
        resetZoom();
        if (zoom <= 1f) return;
        Matrix matrix = new Matrix(hasBaseMatrix ? baseMatrix : getImageMatrix());
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
