package app.comments

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Session

/** The search filters saved in the session: the proposals filter and the cams filter. */
class FilterRepository(private val application: Application) {

    fun observeFilters(): Flow<List<Filter>> = flow {
        emit(listOfNotNull(Session.getCurrentFilter(application), Session.getCamsFilter(application)))
    }.flowOn(Dispatchers.IO)
}
