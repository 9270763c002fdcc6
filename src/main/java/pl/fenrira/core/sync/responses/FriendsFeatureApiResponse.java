/*
 * Reply whose result holds a list of friends and a total.
 */
package pl.fenrira.core.sync.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;

import pl.fenrira.core.models.Friend2;

public final class FriendsFeatureApiResponse extends Api2Response<FriendsFeatureApiResponse.Result> {
    public static final class Result {
        @SerializedName("friends")
        private final List<Friend2> friends = CollectionsKt.emptyList();

        /**
         * Taken from the "count" key and not from friends.size(), so the two may differ; friends
         * itself starts as an empty list.
         */
        @SerializedName("count")
        private int total;

        public final List<Friend2> getFriends() {
            return friends;
        }

        public final int getTotal() {
            return total;
        }
    }
}
