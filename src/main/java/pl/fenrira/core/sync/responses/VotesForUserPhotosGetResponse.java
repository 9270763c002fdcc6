/*
 * Gson model that maps the photos key to a list of integer ids. The field is public, so callers
 * can read or replace it without the getter.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VotesForUserPhotosGetResponse extends ApiResponse
{
	@Expose
	@SerializedName("photos")
	public ArrayList<Integer> votedPhotos;

	public VotesForUserPhotosGetResponse()
	{
	}

	public ArrayList<Integer> getVotedPhotos()
	{
		return votedPhotos;
	}
}
