/*
 * Gson model for a location upload reply with a message string and the ts key read as a long
 * timestamp, which are null and 0 when missing.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadLocationResponse extends ApiResponse
{
	@Expose
	private String message;

	@Expose
	@SerializedName("ts")
	private long timestamp;

	public UploadLocationResponse()
	{
	}

	public String getMessage()
	{
		return message;
	}

	public long getTimestamp()
	{
		return timestamp;
	}
}
