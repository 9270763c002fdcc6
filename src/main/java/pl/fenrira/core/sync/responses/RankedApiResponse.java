/*
 * Reply model for a ranked photo list. The type argument is Unit, so count, total_count and photos
 * are read into fields of this class itself.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.UserPhoto;

public final class RankedApiResponse
		extends Api2Response<Unit>
{
	@SerializedName("count")
	private int count;

	@SerializedName("total_count")
	private int totalCount;

	/**
	 * Starts as Kotlin's empty, unmodifiable list, so with no photos key getPhotos returns an
	 * empty list rather than null.
	 */
	@SerializedName("photos")
	private final List<UserPhoto.Ranked> photos = CollectionsKt.emptyList();

	public final int getCount()
	{
		return this.count;
	}

	public final List<UserPhoto.Ranked> getPhotos()
	{
		return photos;
	}

	public final int getTotalCount()
	{
		return this.totalCount;
	}
}
