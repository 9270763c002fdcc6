/*
 * Exposes the repository's cams as LiveData in two ways: `cams` holds every cam, and
 * `filteredCams` holds the cams matching a debounced `searchQuery`. Both come from
 * `buildCamsFlow`, which picks a DAO query, drops the entry for this `roomId` and wraps each row
 * in `UICamsView`. Both results then pass through the project's `debounce` extension with 1000.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import pl.fenrira.core.extensions.debounce
import pl.fenrira.core.models.CamsViewData
import pl.fenrira.core.models.UICamsView
import pl.fenrira.core.utils.ServiceLocator

class CamsViewModel(
    application: Application,
    val roomId: Int,
    private val userLogin: String
) : AndroidViewModel(application) {

    /**
     * Both streams read `camsDao` from this one shared repository.
     */
    private val repository = ServiceLocator.liveTipRepository

    val searchQuery = MutableLiveData("")

    /**
     * `cams` ignores `searchQuery`, because passing null always selects the `observeAll` branch.
     */
    val cams: LiveData<List<UICamsView>> = buildCamsFlow(null).asLiveData(viewModelScope.coroutineContext).debounce(viewModelScope, 1000)


    /**
     * `switchMap` swaps in a new inner LiveData for each debounced query, so only the latest
     * search reaches observers. `flowOn(Dispatchers.IO)` moves the DAO flow and its mapping off
     * the main thread.
     */
    val filteredCams  = ((searchQuery.debounce(viewModelScope).switchMap {
        buildCamsFlow(it).flowOn(Dispatchers.IO).asLiveData(viewModelScope.coroutineContext)
    }).debounce(viewModelScope, 1000))


    // Cams matching the search (or all of them), without the current room
    private fun buildCamsFlow(search: String?) =
        (if (search?.isNotBlank() == true) {
            // For example, "ann" queries `observeByLogin("ann")`, while null, "" and "  " all fall
            // through to `observeAll`.
            repository.camsDao.observeByLogin(
                search
            )
        } else {
            repository.camsDao.observeAll()
        } as Flow<List<CamsViewData>>).map {
            // With `roomId` 5, the row with id 5 is removed and every other row becomes a
            // `UICamsView`.
            it.filter { it.id != roomId }.map { UICamsView(it) }
        }


    companion object
}
