/*
 * Api2Response model for viewer lists. Result holds metadata and two ViewerResult blocks from the
 * regular and viewers keys, and the regulars field binds to the key regular. Each block has its
 * own viewers list and a _links object that HalDeserializer turns into a Hal. A reply therefore
 * nests as {"regular":{"viewers":[...],"_links":...},"viewers":{"viewers":[...],"_links":...}}.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.models.Hal;
import pl.fenrira.core.models.MetadataViewers;
import pl.fenrira.core.models.UserViewData;
import pl.fenrira.core.sync.deserializers.HalDeserializer;

public final class UsersViewersApiResponse
		extends Api2Response<UsersViewersApiResponse.Result> {
	
	public static final class Result {
		@Expose
		private MetadataViewers metadata;
		@Expose
		@SerializedName("regular")
		private ViewerResult regulars;
		@Expose
		@SerializedName("viewers")
		private ViewerResult viewers;

		public final MetadataViewers getMetadata()
		{
			return metadata;
		}

		public final ViewerResult getRegulars()
		{
			return regulars;
		}

		public final ViewerResult getViewers()
		{
			return viewers;
		}

		public final void setMetadata(MetadataViewers metadata)
		{
			this.metadata = metadata;
		}

		public final void setRegulars(ViewerResult regulars)
		{
			this.regulars = regulars;
		}

		public final void setViewers(ViewerResult viewers)
		{
			this.viewers = viewers;
		}
	}
	
	/**
	 * One block of viewers together with its Hal links, used for both the regular and viewers
	 * keys.
	 */
	public static final class ViewerResult {
		@Expose
		@SerializedName("_links")
		@JsonAdapter(value = HalDeserializer.class)
		private Hal hal;
		@Expose
		private List<? extends UserViewData> viewers;

		public final Hal getHal()
		{
			return hal;
		}

		/**
		 * Unchecked cast of the wildcard list to List<UserViewData>. It returns the stored list
		 * object itself, or null when the inner viewers key is absent.
		 */
		public final List<UserViewData> getViewers()
		{
			return (List<UserViewData>) viewers;
		}

		public final void setHal(Hal hal)
		{
			this.hal = hal;
		}

		public final void setViewers(List<? extends UserViewData> viewers)
		{
			this.viewers = viewers;
		}
	}
}
