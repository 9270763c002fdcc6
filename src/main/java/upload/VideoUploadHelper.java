/*
 * Uploads one video file through ApiClient2 on the calling thread and returns whether the server
 * answered "OK". The MIME type is taken from the file's extension, with video/mp4 as the fallback.
 * The file is sent as a multipart part named "video". Success posts the same progress event the
 * photo upload uses. Failures are only logged, with no error code kept.
 */
package upload;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import pl.fenrira.core.events.photos.PhotoUploadSingleProgressEvent;
import pl.fenrira.core.sync.responses.VideoUploadResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

/** Uploads one video file (number index of count in its batch) to the user's gallery. */
public class VideoUploadHelper {
    private final Context context;
    private final String path;
    private final int index;
    private final int count;

    public VideoUploadHelper(Context context, String path, int index, int count) {
        this.context = context;
        this.path = path;
        this.index = index;
        this.count = count;
    }

    public boolean upload() {
        File file = new File(path);
        // A missing path or a directory returns false without logging.
        if (!file.isFile()) {
            return false;
        }
        try {
            // The extension is lowercased before lookup, so "clip.MP4" and "clip.mp4" resolve
            // alike. An unknown extension, or none at all, gives a null type.
            String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    android.webkit.MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(file).toString())
                            .toLowerCase(java.util.Locale.ROOT));
            RequestBody body = RequestBody.create(file, MediaType.parse(type != null ? type : "video/mp4"));
            VideoUploadResponse response = ApiClient2.getInstance().getApi()
                    .uploadVideo(MultipartBody.Part.createFormData("video", file.getName(), body)).execute().body();
            if (response != null && "OK".equals(response.getStatus())) {
                EventBus2.getInstance().post(new PhotoUploadSingleProgressEvent(100 * index / Math.max(count, 1)));
                return true;
            }
        } catch (Exception e) {
            // Any exception, including a failed request, is logged here and ends in false.
            logging.Logger2.e("VideoUploadHelper: %s", e.getMessage());
        }
        return false;
    }
}
