/*
 * Reply to a keep-alive call whose result carries a stop flag and a resumption timestamp.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class KeepAliveApiResponse extends Api2Response<KeepAliveApiResponse.Result> {
    public static final class Result {
        @Expose
        private boolean stop;

        /**
         * Primitive int from "timestamp_resumption", so it is 0 when absent; stop likewise
         * defaults to false.
         */
        @Expose
        @SerializedName("timestamp_resumption")
        private int timestampResumption;

        public final boolean getStop() {
            return stop;
        }

        public final int getTimestampResumption() {
            return timestampResumption;
        }

        public final void setTimestampResumption(int timestampResumption) {
            this.timestampResumption = timestampResumption;
        }
    }
}
