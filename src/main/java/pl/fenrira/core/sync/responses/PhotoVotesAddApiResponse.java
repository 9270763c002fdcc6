/*
 * Api2Response whose Result payload holds a single votes_count integer, which is 0 if the key is
 * absent and can be changed after parsing through its setter.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

public final class PhotoVotesAddApiResponse
		extends Api2Response<PhotoVotesAddApiResponse.Result>
{

	public static final class Result
	{
		@SerializedName("votes_count")
		private int votesCount;

		public final int getVotesCount()
		{
			return votesCount;
		}

		public final void setVotesCount(int votesCount)
		{
			this.votesCount = votesCount;
		}
	}
}
