/*
 * Reply whose result reports the current email address and a pending one with its type.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

public final class EmailApiResponse extends Api2Response<EmailApiResponse.Result> {
    public static final class Result {
        @SerializedName("current_email")
        private String currentEmail;

        /**
         * The pending address and its type arrive under "waiting_email" and "type_waiting_email",
         * and each is null if absent.
         */
        @SerializedName("waiting_email")
        private String pendingEmail;

        @SerializedName("type_waiting_email")
        private String pendingType;

        public final String getCurrentEmail() {
            return currentEmail;
        }

        public final String getPendingEmail() {
            return pendingEmail;
        }

        public final String getPendingType() {
            return pendingType;
        }
    }
}
