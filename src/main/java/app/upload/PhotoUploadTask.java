/*
 * Uploads one photo from a file path or content URI. It reads the EXIF orientation and size,
 * builds a thumbnail through compressBitmap, posts it as a ThumbnailEvent and checks that the
 * source exists. It then re-encodes the full image as JPEG with its longer side capped at maxSize
 * and sends it, posting progress events. Once the server accepts the photo, it polls the check
 * endpoint once a second, up to 15 times, until processing is done. Each false return posts an
 * UploadFailedEvent for the request id, and most also set errorMessage for getError.
 */
package app.upload;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import kotlin.Unit;

import pl.fenrira.core.App;
import pl.fenrira.core.loaders.PhotosLoader;
import pl.fenrira.core.sync.responses.PhotoUploadCheckResponse;
import pl.fenrira.core.sync.responses.PhotoUploadResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.ChannelUtilsKt;
import pl.fenrira.core.utils.ErrorChannel;
import pl.fenrira.core.utils.ErrorReporter;
import pl.fenrira.core.utils.EventBus2;

import events.ThumbnailEvent;
import events.UploadFailedEvent;
import events.UploadProgressEvent;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PhotoUploadTask extends MediaUploadTask {

	private final String name;
	private final String filePath;
	/**
	 * Longest side in pixels allowed for the uploaded image; it also decides the JPEG quality in
	 * upload.
	 */
	private int maxSize = 4000;
	private String errorMessage;
	private int requestId;
	private int index;

	/**
	 * Error consumer used when decoding fails; it logs the captured decode error wrapped in an
	 * UploadException.
	 */
	private static Unit reportDecodeError(Throwable t) {
		ErrorReporter.logException(new UploadException("Error while decoding file", t));
		return null;
	}

	public PhotoUploadTask(String name, String filePath, int requestId, int index) {
		this.name = name;
		this.filePath = filePath;
		this.requestId = requestId;
		this.index = index;
	}

	@Override
	public String getError() {
		return errorMessage;
	}

	@Override
	public boolean upload() {
		// Cleared first so that a task run again does not report the previous attempt's error.
		errorMessage = null;

		int orientation = 0;
		int width = 0, height = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
			width = exif.getAttributeInt("ImageWidth", 0);
			height = exif.getAttributeInt("ImageLength", 0);
		} catch (IOException ignored) {}

		ErrorChannel errors = new ErrorChannel();
		// Decoding is sampled toward 400×400 and feeds only the thumbnail; the uploaded image is
		// reloaded through Glide further down.
		Bitmap bitmap = PhotosLoader.decodeSampled(filePath, 400, 400, errors);
		// A failed decode is reported but does not stop the upload: thumbnailBytes stays null and
		// the ThumbnailEvent carries null.
		if (bitmap == null) {
			EventBus2.getInstance().post(new UploadFailedEvent(requestId));
			ChannelUtilsKt.consumeIfPresent(errors, PhotoUploadTask::reportDecodeError);
			errorMessage = "Error while decoding file.";
		}
		byte[] thumbnailBytes = null;
		if (bitmap != null) {
			thumbnailBytes = compressBitmap(bitmap, requestId, orientation);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Only checks that the source can be opened; the stream itself is not read here
		if (filePath.startsWith("content:/")) {
			InputStream stream = null;
			try {
				stream = App.getContext().getContentResolver().openInputStream(Uri.parse(filePath));
			} catch (FileNotFoundException e) {
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				errorMessage = "File not found.";
				ErrorReporter.logException(new UploadException(errorMessage + " | fileName=" + filePath, e));
				return false;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception ignored) {
					}
				}
			}
		} else {
			// Plain paths are checked with File.exists; content URIs were checked above by opening
			// them.
			if (!(new File(filePath)).exists()) {
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				errorMessage = "File not found.";
				ErrorReporter.logException(new UploadException(errorMessage + " | fileName=" + filePath, null));
				return false;
			}
		}

		EventBus2.getInstance().post(new ThumbnailEvent(requestId, index, thumbnailBytes, "zdj\u0119cia"));

		RequestBody requestFile;
		try {
			// Example: an EXIF width of 4500 with maxSize 4000 picks quality 95, while a 3000×2000
			// photo, or one with no EXIF size, stays at 100.
			int quality = (width > maxSize || height > maxSize) ? 95 : 100;
			// Blocks until Glide decodes the file and applies ResizeTransformation, so upload must
			// not run on the main thread.
			Bitmap source = Glide.with(App.getContext()).asBitmap().load(filePath).transform(new ResizeTransformation()).submit().get();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			source.compress(Bitmap.CompressFormat.JPEG, quality, out);
			byte[] bitmapBytes = out.toByteArray();
			source.recycle();
			requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), bitmapBytes);
		} catch (ExecutionException | InterruptedException e) {
			EventBus2.getInstance().post(new UploadFailedEvent(requestId));
			errorMessage = "Error while compressing file.";
			ErrorReporter.logException(new UploadException(errorMessage, e));
			return false;
		}

		// Each chunk that OkHttp writes reports its percentage keyed by filePath, not by
		// requestId.
		ProgressRequestBody.ProgressListener listener = new ProgressRequestBody.ProgressListener() {
			@Override
			public void onProgress(int percentage, long current, long total) {
				EventBus2.getInstance().post(new UploadProgressEvent(filePath, percentage));
			}
		};
		ProgressRequestBody body = ProgressRequestBody.create(requestFile, listener);

		// execute is synchronous, so the upload and the polling below both run on the caller's
		// thread.
		Call<PhotoUploadResponse> call = ApiClient2.getInstance().getApi().uploadPhoto(body);
		try {
			Response<PhotoUploadResponse> response = call.execute();
			PhotoUploadResponse data = response.body();
			// A missing response body counts as a failed upload.
			if (data == null) {
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				errorMessage = "Error during upload.";
				return false;
			}
			if (data.isOk()) {
				// Poll until the server reports that processing is done
				for (int x = 0; x < 15; x++) {
					// Example: a photo that needs about 20 seconds of processing outlasts the 15
					// one-second waits, so the loop ends and the task reports failure.
					Response<PhotoUploadCheckResponse> check = ApiClient2.getInstance().getApi().checkPhoto(data.getId()).execute();
					PhotoUploadCheckResponse checkData = check.body();
					if (checkData != null && checkData.isOk() && checkData.isDone()) {
						return true;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// Restores the interrupt flag so the caller can still see the
							// interruption.
							Thread.currentThread().interrupt();
							EventBus2.getInstance().post(new UploadFailedEvent(requestId));
							return false;
						}
					}
				}
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				return false;
			} else {
				// A rejected upload prefers errorInfo and falls back to errorMessage when that is
				// null or empty; control then reaches the failure post after the try block.
				errorMessage = data.getErrorInfo();
				if (errorMessage == null || errorMessage.isEmpty()) {
					errorMessage = data.getErrorMessage();
				}
			}
		} catch (IOException e) {
			EventBus2.getInstance().post(new UploadFailedEvent(requestId));
			errorMessage = "Error during I/O operation.";
			ErrorReporter.logException(new UploadException(errorMessage, e));
			return false;
		}
		EventBus2.getInstance().post(new UploadFailedEvent(requestId));
		return false;
	}

	/**
	 * Glide transformation that caps the longer side at maxSize and keeps the aspect ratio; it
	 * ignores the w and h target sizes Glide passes. Example: 8000×6000 becomes 4000×3000, while
	 * 3000×4000 is returned unchanged.
	 */
	public class ResizeTransformation extends BitmapTransformation {

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap image, int w, int h) {
			int width = image.getWidth();
			int height = image.getHeight();

			if (height <= maxSize && width <= maxSize) {
				return image;
			}

			int newWidth = 0;
			int newHeight = 0;
			if (width > height) {
				newWidth = maxSize;
				newHeight = (height * maxSize) / width;
			} else {
				newHeight = maxSize;
				newWidth = (width * maxSize) / height;
			}

			return Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) {

		}
	}

	/**
	 * Unchecked exception that wraps an upload failure, with its cause, before it goes to
	 * ErrorReporter.
	 */
	static class UploadException extends IllegalStateException {
		public UploadException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
