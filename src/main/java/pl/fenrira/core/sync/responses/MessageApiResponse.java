/*
 * Reply whose result holds a batch of messages, a spam flag and a last-sync value, and setters can
 * replace each of them.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pl.fenrira.core.models.MessageData;

public final class MessageApiResponse extends Api2Response<MessageApiResponse.Result> {
    public static final class Result {
        @Expose
        private List<? extends MessageData> messages;

        @Expose
        @SerializedName("has_spam")
        private boolean hasSpam;

        /**
         * Primitive int from "last_sync", so it is 0 when absent; "has_spam" likewise gives false.
         */
        @Expose
        @SerializedName("last_sync")
        private int lastSync;

        public final boolean getHasSpam() {
            return hasSpam;
        }

        public final int getLastSync() {
            return lastSync;
        }

        /**
         * Unchecked cast of the stored list to the wider element type; the same object is
         * returned, not a copy.
         */
        public final List<MessageData> getMessages() {
            return (List<MessageData>) messages;
        }

        public final void setHasSpam(boolean hasSpam) {
            this.hasSpam = hasSpam;
        }

        public final void setLastSync(int lastSync) {
            this.lastSync = lastSync;
        }

        /**
         * Accepts a list of any MessageData subtype, which getMessages later returns as
         * List<MessageData>.
         */
        public final void setMessages(List<? extends MessageData> messages) {
            this.messages = messages;
        }
    }
}
