/*
 * Uploads one photo file and reports the outcome through upload() and getErrorCode(). upload()
 * first checks its inputs, then sends the file as a raw image/jpeg body through ApiClient2 on the
 * calling thread. On an "OK" status it posts a progress event. Any other outcome stores error text
 * in errorCode.
 */
package upload;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import pl.fenrira.core.events.photos.PhotoUploadSingleProgressEvent;
import pl.fenrira.core.sync.responses.PhotoUploadResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

/**
 * Uploads one photo file (number index of count in its batch) to the user's gallery; after a
 * failure getErrorCode gives the server's code or the failure's text.
 */
public class PhotoUploadHelper {
    private final String sessionId;
    private final String path;
    private final int index;
    private final int count;
    /**
     * Stays null until upload() fails; a later successful call does not reset it.
     */
    private String errorCode;

    public PhotoUploadHelper(String sessionId, String path, int index, int count) {
        this.sessionId = sessionId;
        this.path = path;
        this.index = index;
        this.count = count;
    }

    public boolean upload() {
        File file = new File(path);
        // A null session, or a path that is missing or not a regular file, fails before any
        // request is sent.
        if (sessionId == null || !file.isFile()) {
            errorCode = "file";
            return false;
        }
        try {
            RequestBody body = RequestBody.create(file, MediaType.parse("image/jpeg"));
            // execute() blocks until the reply arrives; body() is null for a non-2xx reply.
            PhotoUploadResponse response = ApiClient2.getInstance().getApi().uploadPhoto(body).execute().body();
            if (response != null && "OK".equals(response.getStatus())) {
                // Progress is index out of count as a whole percent: index 2 of 4 gives 50. A
                // count of 0 divides by 1.
                EventBus2.getInstance().post(new PhotoUploadSingleProgressEvent(100 * index / Math.max(count, 1)));
                return true;
            }
            // Without a response body the code is empty text; otherwise it is the server's code as
            // text.
            errorCode = response == null ? "" : String.valueOf(response.getErrorCode());
        } catch (Exception e) {
            errorCode = e.getMessage() == null ? "" : e.getMessage();
        }
        return false;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
