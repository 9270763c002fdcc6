/*
 * Gson model that wraps the users list of PoorUser entries, and getUsers returns null rather than
 * an empty list when the key is missing.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.models.PoorUser;

public class PhotoVotesGetResponse extends ApiResponse
{
	@Expose
	@SerializedName("users")
	private List<PoorUser> users;

	public PhotoVotesGetResponse()
	{
	}

	public List<PoorUser> getUsers()
	{
		return users;
	}
}
