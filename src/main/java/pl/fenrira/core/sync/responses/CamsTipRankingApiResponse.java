/*
 * Reply with a tip ranking: a list of ranked users and a sum that is read from the reply, not
 * computed from the list.
 */
package pl.fenrira.core.sync.responses;

import java.util.List;

import pl.fenrira.core.models.TipRank;

public final class CamsTipRankingApiResponse extends Api2Response<CamsTipRankingApiResponse.Result> {
    public static final class Result {
        private int sum;
        private List<TipRank> users;

        public final int getSum() {
            return sum;
        }

        public final List<TipRank> getUsers() {
            return users;
        }
    }
}
