/*
 * Gson model for a photo upload reply that carries the numeric id, which is 0 when the key is
 * absent.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

public class PhotoUploadResponse extends ApiResponse
{
	@Expose
	private int id;

	public PhotoUploadResponse()
	{
	}

	public int getId()
	{
		return id;
	}
}
