package pl.fenrira.core.features.newphotos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.retry.RetryTask;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.PhotosLast;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.sync.responses.NewestApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Sync feature of the newest photos (NewPhotosFragment): fetches the first page of the newest
 * photos (photos/last, as the photo screens' PhotosViewModel asks for it) into the photos_last
 * table, which it replaces, then tells the list through NewPhotosGetRemote_COMPLETE, or
 * NewPhotosGetRemote_ERROR.
 */
public class NewPhotosSyncFeature extends RetryTask {

    static final int PAGE_SIZE = 100;

    @Override
    public void execute(Bundle data) {
        Context context = getContext();
        Intent result;
        try {
            NewestApiResponse response = ApiClient2.obtain(context).getApi()
                    .getLastPhotos(null, null, null, null, 1, PAGE_SIZE).execute().body();
            if (response == null || !response.isOk()) {
                if (retry(data)) return;
                throw new IllegalStateException("photos/last failed");
            }
            List<PhotosLast> rows = new ArrayList<>();
            if (response.getPhotos() != null) {
                for (UserPhoto.Newest photo : response.getPhotos()) {
                    rows.add(toRow(photo));
                }
            }
            // addPhotos answers false for an empty list too; only a failed insert is an error.
            if (!PhotosLast.addPhotos(DatabaseHelper.getHelper(context), rows) && !rows.isEmpty()) {
                throw new IllegalStateException("photos not stored");
            }
            result = new Intent("pl.renlabex.app.NewPhotosGetRemote_COMPLETE");
        } catch (Exception e) {
            result = new Intent("pl.renlabex.app.NewPhotosGetRemote_ERROR");
        }
        // Released before the broadcast, so the reload it starts may sync again when forced.
        SyncLocalBroadcastReceiver.clearRunningLock(NewPhotosSyncFeature.class.getName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    private static PhotosLast toRow(UserPhoto.Newest photo) {
        PhotosLast row = new PhotosLast();
        row.id = photo.getId();
        row.userId = photo.getUserId();
        row.login = photo.getUserLogin();
        row.age = photo.getAge();
        row.star = photo.getStar();
        row.gender = photo.getGender();
        row.width = photo.getWidth();
        row.height = photo.getHeight();
        row.region = photo.getRegion();
        row.photoId = photo.getPhotoId();
        row.city = photo.getCity();
        row.video = photo.getVideo();
        row.datetimeCreated = (int) (photo.getDatetimeCreated() / 1000);
        row.urls = photo.getUrls();
        return row;
    }
}
