package pl.fenrira.core.features.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import app.retry.RetryTask;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.models.PhotosRanked;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.sync.responses.RankedApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Sync feature of the photo ranking (RankFragment): fetches the first page of the ranking
 * (site/rankingGet, as the photo screens' PhotosViewModel asks for it) into the photos_ranked
 * table, which it replaces in the ranking's order, then tells the list through
 * RankGetRemote_COMPLETE, or RankGetRemote_ERROR.
 */
public class RankSyncFeature extends RetryTask {

    static final int PAGE_SIZE = 100;

    @Override
    public void execute(Bundle data) {
        Context context = getContext();
        Intent result;
        try {
            RankedApiResponse response = ApiClient2.obtain(context).getApi()
                    .getRanking(null, null, null, null, 1, PAGE_SIZE).execute().body();
            if (response == null || !response.isOk()) {
                if (retry(data)) return;
                throw new IllegalStateException("site/rankingGet failed");
            }
            List<PhotosRanked> rows = new ArrayList<>();
            if (response.getPhotos() != null) {
                for (UserPhoto.Ranked photo : response.getPhotos()) {
                    rows.add(toRow(photo));
                }
            }
            // addPhotos answers false for an empty list too; only a failed insert is an error.
            if (!PhotosRanked.addPhotos(DatabaseHelper.getHelper(context), rows) && !rows.isEmpty()) {
                throw new IllegalStateException("ranking not stored");
            }
            result = new Intent("pl.renlabex.app.RankGetRemote_COMPLETE");
        } catch (Exception e) {
            result = new Intent("pl.renlabex.app.RankGetRemote_ERROR");
        }
        // Released before the broadcast, so the reload it starts may sync again when forced.
        SyncLocalBroadcastReceiver.clearRunningLock(RankSyncFeature.class.getName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    private static PhotosRanked toRow(UserPhoto.Ranked photo) {
        PhotosRanked row = new PhotosRanked();
        row.id = photo.getId();
        row.userId = photo.getUserId();
        row.login = photo.getUserLogin();
        row.age = photo.getAge();
        row.star = photo.getStar();
        row.width = photo.getWidth();
        row.height = photo.getHeight();
        row.photoId = photo.getPhotoId();
        row.city = photo.getCity();
        row.urls = photo.getUrls();
        return row;
    }
}
