/*
 * Reply listing the newest user photos; the photos sit on the response itself, and its result type
 * is Unit.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.UserPhoto;

public final class NewestApiResponse extends Api2Response<Unit> {
    /**
     * Starts as an empty list, so an absent "photos" key does not give null.
     */
    @SerializedName("photos")
    private final List<UserPhoto.Newest> photos = CollectionsKt.emptyList();

    public final List<UserPhoto.Newest> getPhotos() {
        return photos;
    }
}
