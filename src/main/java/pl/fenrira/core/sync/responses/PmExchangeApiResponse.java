/*
 * Api2Response whose Result has one threads_added count, kept as a boxed Integer so a missing key
 * stays null and can be told apart from a real 0.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

public final class PmExchangeApiResponse
		extends Api2Response<PmExchangeApiResponse.Result>
{

	public static final class Result
	{

		@SerializedName("threads_added")
		private Integer threadsAdded;

		public final Integer getThreadsAdded()
		{
			return threadsAdded;
		}

		public final void setThreadsAdded(Integer threadsAdded)
		{
			this.threadsAdded = threadsAdded;
		}
	}
}
