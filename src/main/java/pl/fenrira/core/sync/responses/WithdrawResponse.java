/*
 * Standalone Gson model, not an ApiResponse, that carries status plus code and message mapped to
 * errorCode and errorMessage.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawResponse
{
	@Expose
	private String status;

	@SerializedName("code")
	@Expose
	private int errorCode;

	@SerializedName("message")
	@Expose
	private String errorMessage;

	public WithdrawResponse()
	{
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public String getStatus()
	{
		return status;
	}

	/**
	 * True only for the exact strings OK or ERROR. For example, PENDING or a missing status gives
	 * false.
	 */
	public boolean isValid()
	{
		return status != null && ("OK".equals(status) || "ERROR".equals(status));
	}

	/**
	 * True only when status is exactly OK, so an ERROR reply is valid but not ok.
	 */
	public boolean isValidAndOk()
	{
		return status != null && "OK".equals(status);
	}
}
