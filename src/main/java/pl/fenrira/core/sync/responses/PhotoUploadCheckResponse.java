/*
 * Gson model for a photo upload check that holds one done flag, which reads false when the reply
 * leaves it out.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

public class PhotoUploadCheckResponse extends ApiResponse
{
	@Expose
	private boolean done;

	public PhotoUploadCheckResponse()
	{
	}

	public boolean isDone()
	{
		return done;
	}

	@Override
	public String toString()
	{
		// The output has the form "[ isDone: true ]".
		StringBuilder sb = new StringBuilder();
		sb.append("[ ");
		sb.append("isDone: ").append(done);
		sb.append(" ]");
		return sb.toString();
	}
}
