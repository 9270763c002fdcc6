package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to fetching a disappearing message: its content, or null when it is gone.
 */
public final class GetMessageApiResponse extends Api2Response<GetMessageApiResponse.Result> {
    public static final class Result {
        @Expose
        @SerializedName("message")
        private String message;

        public final String getMessage() {
            return message;
        }
    }
}
