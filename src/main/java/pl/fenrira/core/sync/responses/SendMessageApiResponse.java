package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to sending a private message with an attachment. The timestamp is also the message id;
 * either field may be missing, and the upload then takes it from the "sent" event.
 */
public final class SendMessageApiResponse extends Api2Response<SendMessageApiResponse.Result> {
    public static final class Result {
        @Expose
        @SerializedName("datetime")
        private long timestamp;

        @Expose
        @SerializedName("message")
        private String message;

        public final long getTimestamp() {
            return timestamp;
        }

        public final void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public final String getMessage() {
            return message;
        }

        public final void setMessage(String message) {
            this.message = message;
        }
    }
}
