/*
 * Gson-mapped payload of an account settings reply, carried as the result type of Api2Response.
 * Result holds the login, the linked Google and Facebook identifiers, the email, and a pending
 * email with its type. Each is filled from the JSON key in its SerializedName and read through
 * plain getters.
 */
package pl.fenrira.core.feature.settings.data.remote;

import com.google.gson.annotations.SerializedName;

import pl.fenrira.core.sync.responses.Api2Response;

public final class AccountSettingsApiResponse extends Api2Response<AccountSettingsApiResponse.Result> {
    public static final class Result {
        @SerializedName("login")
        private final String login;

        @SerializedName("google_id")
        private String googleId;
        @SerializedName("google_email")
        private String googleEmail;
        @SerializedName("facebook_id")
        private String facebookId;
        @SerializedName("email")
        private String email;

        @SerializedName("waiting_email")
        private String pendingEmail;
        @SerializedName("type_waiting_email")
        private String pendingType;

        /**
         * Gson calls this no-argument constructor, so a reply without a login key leaves getLogin
         * returning an empty string. The other fields have no initial value and stay null when
         * their keys are absent.
         */
        public Result() {
            login = "";
        }

        public final String getLogin() {
            return login;
        }

        public final String getGoogleId() {
            return googleId;
        }

        public final String getGoogleEmail() {
            return googleEmail;
        }

        public final String getFacebookId() {
            return facebookId;
        }

        public final String getEmail() {
            return email;
        }

        public final String getPendingEmail() {
            return pendingEmail;
        }

        public final String getPendingType() {
            return pendingType;
        }
    }
}
