/*
 * Api2Response whose Result payload holds a list of VoteData read from the votes key by field
 * name, and the list stays null if the key is absent.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import pl.fenrira.core.models.VoteData;

public final class PhotoVotesGetApiResponse
		extends Api2Response<PhotoVotesGetApiResponse.Result>
{

	public static final class Result
	{
		private List<VoteData> votes;

		public final List<VoteData> getVotes()
		{
			return votes;
		}

		public final void setVotes(List<VoteData> votes)
		{
			this.votes = votes;
		}
	}
}
