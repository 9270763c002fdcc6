/*
 * Uploads one video from a file path or content URI as a multipart part named video.
 * buildRequestBody reads the source, and createThumbnail makes a thumbnail that goes through
 * compressBitmap and is posted as a ThumbnailEvent. The body is wrapped so that it posts progress
 * events. Once the server accepts the video, the task polls the check endpoint once a second, up
 * to 30 times, and returns true only when processing is reported done. Failures return false with
 * errorMessage set, except when polling runs out or is interrupted; those post an
 * UploadFailedEvent and leave errorMessage null.
 */
package app.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.Glide;

import pl.fenrira.core.sync.responses.PhotoUploadCheckResponse;
import pl.fenrira.core.sync.responses.VideoUploadResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

import events.ThumbnailEvent;
import events.UploadFailedEvent;
import events.UploadProgressEvent;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VideoUploadTask extends MediaUploadTask {

	private String filePath;
	private String errorMessage;
	private int requestId;
	private Context context;
	private int index;

	public VideoUploadTask(Context context, String fileName, int requestId, int index) {
		this.context = context;
		this.filePath = fileName;
		this.requestId = requestId;
		this.index = index;
	}

	private RequestBody buildRequestBody() {
		RequestBody requestFile;
		// A content URI is read fully into memory and given the MIME type the resolver reports; a
		// plain file is streamed from disk by OkHttp with a fixed multipart type.
		if (filePath.startsWith("content:/")) {
			final Uri fileUri = getUri();

			try (InputStream stream = getResolver().openInputStream(fileUri)) {
				requestFile = RequestBody.create(MediaType.parse(getResolver().getType(fileUri)),
								ByteStreams.toByteArray(stream));
			} catch (IOException e) {
				// A read failure posts UploadFailedEvent here, while a missing plain file returns
				// null without posting; upload turns either null into the text "File not found.".
				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				return null;
			}
		} else {
			final File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}
			requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		}

		return requestFile;
	}

	private byte[] createThumbnail() {
		byte[] content;
		Bitmap thumb;
		if (filePath.startsWith("content:/")) {
			final Uri fileUri = getUri();

			thumb = null;
			try {
				// Blocks until Glide loads a 100×100 image from the URI; a failure leaves thumb
				// null, so the upload goes on without a thumbnail.
				thumb = Glide.with(context).asBitmap().load(fileUri).submit(100, 100).get();
			} catch (ExecutionException | InterruptedException ignored) {
				if (ignored instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}
		} else {
			// Plain files use the platform's micro-size video thumbnail, which can be null if no
			// frame can be read.
			thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
		}
		if (thumb == null) {
			return null;
		}
		// Orientation 0 skips rotation. If scaling fails inside compressBitmap, it posts
		// UploadFailedEvent and this returns null, but upload still continues.
		content = compressBitmap(thumb, requestId, 0);
		return content;
	}

	private ContentResolver getResolver() {
		return context.getContentResolver();
	}

	private Uri getUri() {
		return Uri.parse(filePath);
	}

	@Override
	public String getError() {
		return errorMessage;
	}

	@Override
	public boolean upload() {
		errorMessage = null;

		RequestBody requestFile = buildRequestBody();
		if (requestFile == null) {
			errorMessage = "File not found.";
			return false;
		}

		// The body is built before the thumbnail, so a missing source fails before any thumbnail
		// work.
		byte[] content = createThumbnail();
		if (content != null) {
			EventBus2.getInstance().post(new ThumbnailEvent(requestId, index, content, "filmu"));
		}

		RequestBody requestBody = ProgressRequestBody.create(requestFile, new ProgressRequestBody.ProgressListener() {
			@Override
			public void onProgress(int percentage, long current, long total) {
				EventBus2.getInstance().post(new UploadProgressEvent(filePath, percentage));
			}
		});

		MultipartBody.Part body = MultipartBody.Part.createFormData("video", "video", requestBody);

		Call<VideoUploadResponse> call = ApiClient2.getInstance().getApi().uploadVideo(body);
		try {
			Response<VideoUploadResponse> response = call.execute();
			VideoUploadResponse data = response.body();
			// Without a parsed body, the HTTP status message becomes the error text.
			if (data == null) {
				errorMessage = response.message();
				return false;
			}
			if (data.isOk()) {
				// Poll until the server reports that processing is done
				for (int x = 0; x < 30; x++) {
					// Video processing is checked through the photo check endpoint, using the id
					// the upload returned.
					Response<PhotoUploadCheckResponse> check = ApiClient2.getInstance().getApi().checkPhoto(data.getId()).execute();
					PhotoUploadCheckResponse checkData = check.body();
					if (checkData != null && checkData.isOk() && checkData.isDone()) {
						return true;
					} else {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ignored) {
							Thread.currentThread().interrupt();
							// An interrupt stops polling early and falls through to the failure
							// post below.
							break;
						}
					}
				}

				EventBus2.getInstance().post(new UploadFailedEvent(requestId));
				return false;
			} else {
				// Only a null errorInfo falls back to errorMessage; an empty string is kept as the
				// error text.
				errorMessage = data.getErrorInfo();
				if (errorMessage == null) {
					errorMessage = data.getErrorMessage();
				}
			}
		} catch (IOException ex) {
			// An I/O error sets the text and falls through to return false without posting
			// UploadFailedEvent.
			ex.printStackTrace();
			errorMessage = "Error during I/O operation.";
		}
		return false;
	}

}
