package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to consuming a disappearing message: the status the message has now.
 */
public final class ConsumeMessageApiResponse extends Api2Response<ConsumeMessageApiResponse.Result> {
    public static final class Result {
        @Expose
        @SerializedName("status")
        private String status;

        public final String getStatus() {
            return status;
        }
    }
}
