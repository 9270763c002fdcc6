/*
 * Reply whose result holds a list of popular gifts.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

import java.util.List;

import pl.fenrira.core.models.Gift;

public final class GiftsPopularApiResponse extends Api2Response<GiftsPopularApiResponse.Result> {
    public static final class Result {
        @Expose
        private List<? extends Gift> gifts;

        /**
         * Unchecked cast that returns the same list object under the wider element type; nothing
         * is copied.
         */
        public final List<Gift> getGifts() {
            return (List<Gift>) gifts;
        }
    }
}
