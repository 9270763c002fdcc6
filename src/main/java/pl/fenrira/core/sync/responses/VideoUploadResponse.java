/*
 * Gson model for a video upload reply that carries the numeric id, which is 0 when the key is
 * absent.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

public class VideoUploadResponse extends ApiResponse
{
	@Expose
	private int id;

	public VideoUploadResponse()
	{
	}

	public int getId()
	{
		return id;
	}
}
