/*
 * Uploads avatar image bytes from the intent's avatarBitmap extra on the IntentService worker
 * thread, then polls the server until the photo is processed. On success it increments the stored
 * user's photoId and posts FlagValue(true) on the event bus. Empty bytes, a refused upload, an
 * exception or a polling timeout each post a TextValue carrying an error message instead. A null
 * intent posts nothing.
 */
package pl.fenrira.core.services;

import android.app.IntentService;
import android.content.Intent;

import app.model.FlagValue;
import app.model.TextValue;

import app.resources.StringRes;

import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.sync.responses.PhotoUploadCheckResponse;
import pl.fenrira.core.sync.responses.PhotoUploadResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AvatarUploadIntentService extends IntentService {

    public AvatarUploadIntentService() {
        super("AvatarUploadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        byte[] avatarBitmap = intent.getByteArrayExtra("avatarBitmap");
        if (avatarBitmap == null || avatarBitmap.length == 0) {
            EventBus2.getInstance().post(new TextValue(getString(StringRes.upload_file_corrupted)));
            return;
        }

        MediaType mediaType = MediaType.parse("application/octet-stream");
        RequestBody photoData = RequestBody.create(mediaType, avatarBitmap);
        // This is the default message; it is replaced only by the server's error info when the
        // upload call reports not ok.
        String errorMessage = getString(StringRes.photos_upload_error);

        try {
            PhotoUploadResponse response = ApiClient2.getInstance().getApi().changeAvatar(photoData).execute().body();
            if (response.isOk()) {
                boolean isUploaded = false;

                // Polls at most 30 times with a 1.5 s sleep after each miss, so about 45 s plus
                // request time pass before giving up with the default error.
                for (int i = 0; i < 30; i++) {
                    PhotoUploadCheckResponse checkResponse = ApiClient2.getInstance().getApi().checkPhoto(response.getId()).execute().body();
                    if (checkResponse.isOk() && checkResponse.isDone()) {
                        isUploaded = true;
                        break;
                    }

                    // Wait 1.5 sec
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException ignore) {
                    }
                }

                logging.Logger2.d("AvatarUploadIntentService -> isUploaded: %s", isUploaded);
                if (isUploaded) {
                    User user = Session.getCurrentUser(this);
                    // The new id is not read from any response; the stored photoId is incremented
                    // by one and saved with setCurrentUser.
                    user.photoId = user.photoId + 1;
                    Session.setCurrentUser(user, this);
                    EventBus2.getInstance().post(new FlagValue(true));
                    return;
                }

            } else {
                errorMessage = response.getErrorInfo();
            }
        } catch (Exception ignore) {
        }

        EventBus2.getInstance().post(new TextValue(errorMessage));
    }
}
