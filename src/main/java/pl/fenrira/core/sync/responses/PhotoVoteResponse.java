/*
 * Gson model for a photo vote reply that maps count_ok and already_voted to countOk and
 * alreadyVoted, which default to 0 and false when absent.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoVoteResponse extends ApiResponse
{
	@Expose
	@SerializedName("count_ok")
	private int countOk;

	@Expose
	@SerializedName("already_voted")
	private boolean alreadyVoted;

	public PhotoVoteResponse()
	{
	}

	public int getCountOk()
	{
		return countOk;
	}

	public boolean isAlreadyVoted()
	{
		return alreadyVoted;
	}
}
