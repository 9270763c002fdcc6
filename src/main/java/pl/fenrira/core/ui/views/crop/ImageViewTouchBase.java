package pl.fenrira.core.ui.views.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view showing a bitmap fitted into it (the base matrix) and zoomed or panned on top of
 * that (the supplementary matrix); getScale() is 1 while the image is just fitted.
 */
public abstract class ImageViewTouchBase extends AppCompatImageView {

	/** Told of each bitmap the view lets go of. */
	public interface ImageRecycler {

		void recycle(Bitmap bitmap);
	}

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	protected CropSource bitmapDisplayed = new CropSource(null, 0);
	private ImageRecycler recycler;
	private Runnable onLayoutRunnable;
	protected int thisWidth = -1;
	protected int thisHeight = -1;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setRecycler(ImageRecycler recycler) {
		this.recycler = recycler;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		thisWidth = right - left;
		thisHeight = bottom - top;
		Runnable r = onLayoutRunnable;
		if (r != null) {
			onLayoutRunnable = null;
			r.run();
		}
		if (bitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(bitmapDisplayed, baseMatrix, true);
			setImageMatrix(getImageViewMatrix());
		}
	}

	private void setImageRotateBitmap(Bitmap bitmap, int rotation) {
		super.setImageBitmap(bitmap);
		Bitmap old = bitmapDisplayed.getBitmap();
		bitmapDisplayed = new CropSource(bitmap, rotation);
		if (old != null && old != bitmap && recycler != null) recycler.recycle(old);
	}

	/** Shows the source fitted to the view, forgetting any zoom when resetSupp is set. */
	public void setImageRotateBitmapResetBase(final CropSource source, final boolean resetSupp) {
		if (getWidth() <= 0) {
			onLayoutRunnable = new Runnable() {
				public void run() {
					setImageRotateBitmapResetBase(source, resetSupp);
				}
			};
			return;
		}
		if (source.getBitmap() != null) {
			getProperBaseMatrix(source, baseMatrix, true);
			setImageRotateBitmap(source.getBitmap(), source.getRotation());
		} else {
			baseMatrix.reset();
			setImageRotateBitmap(null, 0);
		}
		if (resetSupp) suppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}

	/** Fits the (rotated) bitmap into the view, scaling up by at most 3 and centring it. */
	private void getProperBaseMatrix(CropSource source, Matrix matrix, boolean rotate) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = source.getWidth();
		float h = source.getHeight();
		matrix.reset();
		float scale = Math.min(Math.min(viewWidth / w, 3f), Math.min(viewHeight / h, 3f));
		if (rotate) matrix.postConcat(source.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** The view matrix for coordinates of the rotated image (the fit and the zoom, no rotation). */
	public Matrix getUnrotatedMatrix() {
		Matrix m = new Matrix();
		getProperBaseMatrix(bitmapDisplayed, m, false);
		m.postConcat(suppMatrix);
		return m;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Brings the image back to its fitted place (centred where it is smaller than the view). */
	public void zoomToFit() {
		center(true, true);
	}

	protected void center(boolean horizontal, boolean vertical) {
		if (bitmapDisplayed.getBitmap() == null) return;
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0, 0, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
		m.mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			else if (rect.top > 0) deltaY = -rect.top;
			else if (rect.bottom < viewHeight) deltaY = viewHeight - rect.bottom;
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			else if (rect.left > 0) deltaX = -rect.left;
			else if (rect.right < viewWidth) deltaX = viewWidth - rect.right;
		}
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
