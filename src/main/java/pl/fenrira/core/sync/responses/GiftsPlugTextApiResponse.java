/*
 * Reply whose result carries one text string, which can be set after parsing.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class GiftsPlugTextApiResponse extends Api2Response<GiftsPlugTextApiResponse.Result> {
    public static final class Result {
        /**
         * Read from the JSON key "text", and null if absent.
         */
        @Expose
        @SerializedName("text")
        private String plugText;

        public final String getPlugText() {
            return plugText;
        }

        public final void setPlugText(String plugText) {
            this.plugText = plugText;
        }
    }
}
