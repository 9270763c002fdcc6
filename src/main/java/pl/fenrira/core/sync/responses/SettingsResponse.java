/*
 * Gson model for a settings reply that exposes one setup integer, which is 0 when absent.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

public class SettingsResponse extends ApiResponse
{
	@Expose
	private int setup;

	public SettingsResponse()
	{
	}

	public int getSetup()
	{
		return setup;
	}
}
