/*
 * Api2Response model for votes. Result takes metadata and a votes object by field name. That
 * VotesResult reads its own votes array into data and its _links object into a Hal through
 * HalDeserializer. A reply thus looks like
 * {"metadata":{...},"votes":{"votes":[...],"_links":...}}.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.models.Hal;
import pl.fenrira.core.models.MetadataVotes;
import pl.fenrira.core.models.UserVoteData;
import pl.fenrira.core.sync.deserializers.HalDeserializer;

public final class UsersVotesApiResponse
		extends Api2Response<UsersVotesApiResponse.Result>
{
	
	public static final class Result
	{
		
		@Expose
		private MetadataVotes metadata;
		@Expose
		private VotesResult votes;
		
		public final MetadataVotes getMetadata()
		{
			return metadata;
		}
		
		public final VotesResult getVotes()
		{
			return votes;
		}
		
		public final void setMetadata(MetadataVotes metadata)
		{
			this.metadata = metadata;
		}
		
		public final void setVotes(VotesResult votes)
		{
			this.votes = votes;
		}
	}
	
	public static final class VotesResult
	{
		@Expose
		@SerializedName("votes")
		private List<? extends UserVoteData> data;
		@Expose
		@SerializedName("_links")
		@JsonAdapter(value = HalDeserializer.class)
		private Hal hal;
		
		/**
		 * Unchecked cast of the wildcard list to List<UserVoteData>. The stored list object is
		 * returned as is, or null when the inner votes key is missing.
		 */
		public final List<UserVoteData> getData()
		{
			return (List<UserVoteData>) data;
		}
		
		public final Hal getHal()
		{
			return hal;
		}
		
		public final void setData(List<? extends UserVoteData> data)
		{
			this.data = data;
		}
		
		public final void setHal(Hal hal)
		{
			this.hal = hal;
		}
	}
}
