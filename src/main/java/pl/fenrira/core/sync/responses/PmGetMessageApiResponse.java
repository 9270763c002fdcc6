/*
 * Api2Response whose Result carries has_spam and last_sync. Both are primitives, so a reply
 * without them reads as false and 0, the same as explicit values.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class PmGetMessageApiResponse
		extends Api2Response<PmGetMessageApiResponse.Result>
{

	public static final class Result
	{
		@Expose
		@SerializedName("has_spam")
		private boolean hasSpam;

		@Expose
		@SerializedName("last_sync")
		private int lastSync;

		public final boolean getHasSpam()
		{
			return hasSpam;
		}

		public final int getLastSync()
		{
			return lastSync;
		}
	}
}
