/*
 * Wraps a fixed user list into navigator user items, emitted once, deduplicated by login and
 * marked so that only the last item is single.
 */
package proposal.navigator

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.ProposalUser
import pl.fenrira.core.models.User1

class UserFeed(private val users: List<User1>) : NavigatorDataProvider {

    /**
     * Offset for generated ids, so items from one instance get distinct ids idBase+1, idBase+2 and
     * so on.
     */
    private val idBase = System.nanoTime()

    /**
     * distinctBy keeps the first user per login, and the count passed on is the size after
     * deduplication.
     */
    override val data: Flow<List<NavigatorItem.User>> = flowOf(users)
        .map { data ->
            data.distinctBy { user -> user.login }
                .let { distinct -> distinct.mapIndexed { index, user -> toItem(index, user, distinct.size) } }
        }

    // Reuses items that are already navigator users, otherwise wraps the user with an id based on creation time.
    private fun toItem(index: Int, user: User1, count: Int): NavigatorItem.User {
        val photoId = with(user) {
            // Only ProposalUser carries a photo id; every other user gets 0.
            when (this) {
                is ProposalUser -> photoId
                else -> 0L
            }
        }

        return when (user) {
            is NavigatorItem.User -> user.copy(
                params = user.params.copy(
                    selectedPhotoId = photoId,
                    single = index >= count - 1
                )
            )

            else -> NavigatorItem.User(
                idBase + index + 1L,
                user,
                NavigatorItem.User.Params(
                    selectedPhotoId = photoId,
                    single = index >= count - 1
                )
            )
        }
    }

    /**
     * Both are no-ops because the list is fixed at construction.
     */
    override suspend fun refresh() {}
    override suspend fun reload() {}

}
