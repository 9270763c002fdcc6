/*
 * Fills the photos_last table with the first page of the newest photos, through the shared page
 * sync. The base class calls fetchPage, maps each photo with toRow, and hands the rows to store,
 * which passes them to PhotosLast.addPhotos.
 */
package pl.fenrira.core.features.newphotos;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.features.PhotoPageSyncFeature;
import pl.fenrira.core.models.PhotosLast;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.sync.responses.NewestApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.DatabaseHelper;

/**
 * Sync feature of the newest photos (NewPhotosFragment): the first page of photos/last, as the
 * photo screens' PhotosViewModel asks for it, into the photos_last table.
 */
public class NewPhotosSyncFeature extends PhotoPageSyncFeature<UserPhoto.Newest, PhotosLast> {

    public NewPhotosSyncFeature() {
        super("NewPhotosGetRemote");
    }

    @Override
    protected List<UserPhoto.Newest> fetchPage(Context context) throws Exception {
        // Asks for page 1 with PAGE_SIZE items and every filter argument left null.
        NewestApiResponse response = ApiClient2.obtain(context).getApi()
                .getLastPhotos(null, null, null, null, 1, PAGE_SIZE).execute().body();
        // Returning null tells the base class that the call failed, so it may retry. An ok answer
        // without photos becomes an empty list, which is not an error.
        if (response == null || !response.isOk()) return null;
        return response.getPhotos() != null ? response.getPhotos() : new ArrayList<>();
    }

    @Override
    protected boolean store(Context context, List<PhotosLast> rows) {
        return PhotosLast.addPhotos(DatabaseHelper.getHelper(context), rows);
    }

    @Override
    protected PhotosLast toRow(UserPhoto.Newest photo) {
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
        // Converts milliseconds to seconds by integer division, so 1234567 becomes 1234; the int
        // cast then keeps the low 32 bits.
        row.datetimeCreated = (int) (photo.getDatetimeCreated() / 1000);
        row.urls = photo.getUrls();
        return row;
    }
}
