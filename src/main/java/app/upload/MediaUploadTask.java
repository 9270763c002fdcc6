/*
 * Base class for upload jobs: each subclass performs its upload and reports an error text. The
 * shared compressBitmap turns a decoded image into JPEG thumbnail bytes. It first scales the image
 * so its longer side is 400 pixels, then rotates it by its EXIF orientation, then scales it to
 * 240×240 and encodes it at quality 100. If scaling fails, it posts an UploadFailedEvent for the
 * request id and returns null.
 */
package app.upload;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;

import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.utils.EventBus2;

import events.UploadFailedEvent;

public abstract class MediaUploadTask {

	public abstract boolean upload();

	public abstract String getError();

	public byte[] compressBitmap(Bitmap photoContentType, int requestId, int orientation) {
		int width = photoContentType.getWidth();
		int height = photoContentType.getHeight();

		// Example: a 1200×800 image gives newWidth 400 and newHeight 800*400/1200 = 266, while a
		// 300×400 image is not scaled.
		if (height > 400 || width > 400) {
			int newWidth, newHeight;
			if (width > height) {
				newWidth = 400;
				newHeight = (height * 400) / width;
			} else {
				newHeight = 400;
				newWidth = (width * 400) / height;
			}

			try {
				photoContentType = Bitmap.createScaledBitmap(photoContentType, newWidth, newHeight, false);
			} catch (OutOfMemoryError ex) {
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				return null;
			}
			if (photoContentType == null) {
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				return null;
			}
		}
		// Orientations other than the three rotations, including 0, leave the bitmap unrotated.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				photoContentType = PhotosLoader.rotateBitmap(photoContentType, 90F);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				photoContentType = PhotosLoader.rotateBitmap(photoContentType, 180F);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				photoContentType = PhotosLoader.rotateBitmap(photoContentType, 270F);
				break;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap thumb = Bitmap.createScaledBitmap(photoContentType, 240, 240, false);
		thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] content = baos.toByteArray();
		thumb.recycle();

		return content;
	}
}
