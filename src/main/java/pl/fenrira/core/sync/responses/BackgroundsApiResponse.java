/*
 * Reply whose result holds a list of colour strings.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BackgroundsApiResponse extends Api2Response<BackgroundsApiResponse.Result> {
    public static final class Result {
        /**
         * Starts as an empty list, so a reply with no "colors" key still gives a non-null list.
         */
        private final List<String> colors = CollectionsKt.emptyList();

        public final List<String> getColors() {
            return colors;
        }
    }
}
