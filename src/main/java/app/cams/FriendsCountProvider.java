/*
 * Supplies a Flow of friend counts for the given integer id.
 */
package app.cams;

import kotlinx.coroutines.flow.Flow;

public interface FriendsCountProvider {
    Flow getFriendsCount(int id);
}
