/*
 * Reply whose result holds gift categories as an ArrayList.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import pl.fenrira.core.models.GiftCategory;

public final class GiftsApiResponse extends Api2Response<GiftsApiResponse.Result> {
    public static final class Result {
        /**
         * Has no initializer, so it is null when "categories" is missing.
         */
        @Expose
        private ArrayList<GiftCategory> categories;

        public final ArrayList<GiftCategory> getCategories() {
            return categories;
        }
    }
}
