/*
 * Reply to a gift exchange whose result reports how many gifts were added.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

public final class GiftsExchangeApiResponse extends Api2Response<GiftsExchangeApiResponse.Result> {
    public static final class Result {
        @SerializedName("gifts_added")
        private Integer giftsAdded;

        public final Integer getGiftsAdded() {
            return giftsAdded;
        }

        public final void setGiftsAdded(Integer giftsAdded) {
            this.giftsAdded = giftsAdded;
        }
    }
}
