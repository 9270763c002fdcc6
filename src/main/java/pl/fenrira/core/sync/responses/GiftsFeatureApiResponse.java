/*
 * Reply whose result holds a list of gifts and a total.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.Gift2;

public final class GiftsFeatureApiResponse extends Api2Response<GiftsFeatureApiResponse.Result> {
    public static final class Result {
        @SerializedName("gifts")
        private final List<Gift2> gifts = CollectionsKt.emptyList();

        /**
         * Comes from the "count" key and not from gifts.size(); gifts itself starts as an empty
         * list.
         */
        @SerializedName("count")
        private int total;

        public final List<Gift2> getGifts() {
            return gifts;
        }

        public final int getTotal() {
            return total;
        }
    }
}
