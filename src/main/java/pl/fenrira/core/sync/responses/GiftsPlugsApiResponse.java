/*
 * Reply whose result splits gift plugs into female and male lists.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.GiftPlug;

public final class GiftsPlugsApiResponse extends Api2Response<GiftsPlugsApiResponse.Result> {
    public static final class Result {
        /**
         * Both lists start empty, so a reply missing either key still gives a non-null list for
         * that key.
         */
        private final List<GiftPlug> female = CollectionsKt.emptyList();
        private final List<GiftPlug> male = CollectionsKt.emptyList();

        public final List<GiftPlug> getFemale() {
            return female;
        }

        public final List<GiftPlug> getMale() {
            return male;
        }
    }
}
