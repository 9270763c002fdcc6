/*
 * Supplies a Flow of follower counts for the given integer id.
 */
package app.cams;

import kotlinx.coroutines.flow.Flow;

public interface FollowersCountProvider {
    Flow getFollowersCount(int id);
}
