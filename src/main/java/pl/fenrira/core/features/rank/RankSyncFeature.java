/*
 * Supplies the ranking's own steps to a PhotoPageSyncFeature: fetchPage asks the API for the first
 * ranking page, toRow turns each ranked photo into a PhotosRanked row, and store writes those rows
 * to the photos_ranked table through PhotosRanked.addPhotos.
 */
package pl.fenrira.core.features.rank;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.features.PhotoPageSyncFeature;
import pl.fenrira.core.models.PhotosRanked;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.sync.responses.RankedApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Sync feature of the photo ranking (RankFragment): the first page of site/rankingGet, as the
 * photo screens' PhotosViewModel asks for it, into the photos_ranked table in the ranking's order.
 */
public class RankSyncFeature extends PhotoPageSyncFeature<UserPhoto.Ranked, PhotosRanked> {

    public RankSyncFeature() {
        super("RankGetRemote");
    }

    @Override
    protected List<UserPhoto.Ranked> fetchPage(Context context) throws Exception {
        // Asks for page 1 with the base's PAGE_SIZE entries, leaving the four leading arguments
        // null.
        RankedApiResponse response = ApiClient2.obtain(context).getApi()
                .getRanking(null, null, null, null, 1, PAGE_SIZE).execute().body();
        // A missing body or a not-ok answer gives null, while an ok answer without photos gives an
        // empty list, so the caller can tell a failed request from an empty ranking.
        if (response == null || !response.isOk()) return null;
        return response.getPhotos() != null ? response.getPhotos() : new ArrayList<>();
    }

    @Override
    protected boolean store(Context context, List<PhotosRanked> rows) {
        // Returns the boolean from addPhotos unchanged.
        return PhotosRanked.addPhotos(DatabaseHelper.getHelper(context), rows);
    }

    @Override
    protected PhotosRanked toRow(UserPhoto.Ranked photo) {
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
