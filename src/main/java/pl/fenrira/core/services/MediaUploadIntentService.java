/*
 * Uploads a list of local media paths one at a time on the IntentService worker thread. It posts a
 * progress event for each item and one summary event at the end on a shared event bus. Each path
 * is classed as image or video by the MIME type of its extension, or by a path substring, and
 * handed to the matching upload helper. The service registers on the bus in onCreate, so a cancel
 * event can set a volatile flag that the loop checks before each item. A cancelled run posts no
 * finished event and records no tracking.
 */
package pl.fenrira.core.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;

import upload.PhotoUploadHelper;
import upload.VideoUploadHelper;

import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.TrackingUtils;

import logging.Logger2;

import com.squareup.otto.Subscribe;

import pl.fenrira.core.events.photos.PhotoUploadCancelEvent;
import events.PhotoUploadErrorEvent;
import events.PhotoUploadFinishedEvent;
import pl.fenrira.core.events.photos.PhotoUploadProgressEvent;

public class MediaUploadIntentService extends IntentService {
    private volatile boolean cancelRequested;

    public MediaUploadIntentService() {
        this("MediaUploadIntentService");
    }

    protected MediaUploadIntentService(String name) {
        super(name);
    }

    private void uploadMedia(Bundle extras) {
        // Reset for each intent, because one service instance may handle several queued intents
        // and a cancel from an earlier run must not stop this one.
        cancelRequested = false;
        ArrayList<String> mediafeedList = extras.getStringArrayList("media");
        // A missing or empty list ends the run with an error event carrying code 0, and no
        // finished event is posted.
        if (mediafeedList == null || mediafeedList.size() == 0) {
            EventBus2.getInstance().post(new PhotoUploadErrorEvent(0));
        } else {
            User user = Session.getCurrentUser(getApplicationContext());
            int mediaCount = mediafeedList.size();
            String errCode = null;
            int uploadIndex = 0;
            int uploadedCount = 0;
            int failedCount = 0;
            for (String mediaEntry : mediafeedList) {
                // A null entry stops the loop, so later entries are not uploaded, but the finished
                // event is still posted with the counts so far.
                if (mediaEntry == null) {
                    break;
                }
                String currentMedia = mediaEntry.replace("file://", "");
                uploadIndex++;
                Logger2.d("PhotoUploadIntentService -> uploading %d of %d ", uploadIndex, mediaCount);
                if (this.cancelRequested) {
                    Logger2.d("PhotoUploadIntentService -> upload cancel");
                    break;
                }
                String mimeType = getMimeType(currentMedia);
                // The image branch is tested first, so a path containing "images" is uploaded as a
                // photo even if its extension is a video type.
                if ((mimeType != null && mimeType.toLowerCase().contains("image")) || currentMedia.contains("images")) {
                    PhotoUploadHelper photoUploadHelper = new PhotoUploadHelper(user.sid, currentMedia, uploadIndex, mediaCount);
                    if (photoUploadHelper.upload()) {
                        EventBus2.getInstance().post(new PhotoUploadProgressEvent(currentMedia, null));
                        uploadedCount++;
                        continue;
                    }
                    // Only photo failures set errCode, so the finished event carries the code of
                    // the last failing photo.
                    errCode = photoUploadHelper.getErrorCode();
                    EventBus2.getInstance().post(new PhotoUploadProgressEvent(currentMedia, errCode));
                    failedCount++;
                    continue;
                }
                // An item that matches neither branch is skipped and is counted in neither
                // uploadedCount nor failedCount.
                if ((mimeType != null && mimeType.toLowerCase().contains("video")) || currentMedia.contains("video")) {
                    if (new VideoUploadHelper(getApplicationContext(), currentMedia, uploadIndex, mediaCount).upload()) {
                        uploadedCount++;
                        EventBus2.getInstance().post(new PhotoUploadProgressEvent(currentMedia, null, true));
                        continue;
                    }
                    failedCount++;
                    EventBus2.getInstance().post(new PhotoUploadProgressEvent(currentMedia, "", true));
                }
            }
            if (!this.cancelRequested) {
                EventBus2.getInstance().post(new PhotoUploadFinishedEvent(uploadedCount, failedCount, errCode));
                recordAddPhotoNewAccount();
            }
        }
    }

    public String getMimeType(String filename) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        // When the URL-based parse gives no extension, takes the text after the last dot, so
        // ".../clip.MP4" yields "MP4", which is looked up as "mp4".
        if ((extension == null || extension.equals("")) && filename.lastIndexOf(".") != -1) {
            extension = filename.substring(filename.lastIndexOf(".") + 1);
        }
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return null;
    }

    protected void recordAddPhotoNewAccount() {
        if (TrackingUtils.shouldTrack("add_photo_new_account")) {
            TrackingUtils.trackEvent(this, "add_photo_new_account", "add", "user_id", (long) Session.getCurrentUser(this).id);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stays registered for the service's lifetime, so onPhotoUploadCancelEvent can receive
        // cancels while onHandleIntent is running.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadMedia(intent.getExtras());
    }

    @Subscribe
    public void onPhotoUploadCancelEvent(PhotoUploadCancelEvent event) {
        // Set from the bus thread while uploadMedia loops; it is volatile.
        this.cancelRequested = true;
    }
}
