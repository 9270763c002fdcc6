package proposal.navigator

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.NavigatorItem

/** The items a navigator pages through; a feed that cannot refresh, reload or load more leaves those calls as they are. */
interface NavigatorDataProvider {
    val data: Flow<List<NavigatorItem>>

    suspend fun refresh() {}

    suspend fun reload() {}

    suspend fun loadMore() {}
}
