package pl.fenrira.core.ui.views.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** A bitmap with the rotation (degrees) it is shown at. */
public class CropSource {

	private Bitmap bitmap;
	private final int rotation;

	public CropSource(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		this.rotation = rotation % 360;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRotation() {
		return rotation;
	}

	public boolean isOrientationChanged() {
		return (rotation / 90) % 2 != 0;
	}

	/** Rotates about the bitmap centre and moves the result back to the origin. */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap != null && rotation != 0) {
			matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
		return matrix;
	}

	public int getWidth() {
		if (bitmap == null) return 0;
		return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public int getHeight() {
		if (bitmap == null) return 0;
		return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
	}
}
