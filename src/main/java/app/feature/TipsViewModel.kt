/*
 * Exposes a tip ranking through a chain of LiveData. tipCount feeds a switchMap that requests a
 * ranking of that many entries, with a size of 25, from the repository. The result is mapped on
 * the IO dispatcher into UITipRank items built from each index and entry. isEmpty, badgeCount and
 * notLoading are derived from the same source, the last two debounced by one second.
 * updateTipCount feeds the current list size back into tipCount. onCleared clears the repository's
 * caches and ranking.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.debounce
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.extensions.isValidIndex
import pl.fenrira.core.extensions.mapAsync
import pl.fenrira.core.extensions.outcomeToResult
import pl.fenrira.core.extensions.refresh
import pl.fenrira.core.models.TipRank
import pl.fenrira.core.models.UITipRank
import app.feature.FeatureResult
import pl.fenrira.core.utils.ServiceLocator

class TipsViewModel : ViewModel() {

    private val repository = ServiceLocator.liveTipRepository

    private val loading = MutableLiveData<Boolean>(false)

    private val tipCount = MutableLiveData<Int?>(0)

    @Suppress("UNCHECKED_CAST")
    private val tipsCount = tipCount.switchMap {
        // switchMap drops the previous request's LiveData whenever tipCount changes; a null count
        // requests 0 entries.
        repository.requestRanking(numberOfEntries = it ?: 0, size = 25) as LiveData<FeatureResult<List<TipRank>?>>
    }

    val ranksLoaded: LiveData<FeatureResult<List<UITipRank>?>> =
        tipsCount.mapAsync(viewModelScope) { result ->
            withContext(Dispatchers.IO) {
                result.map {
                    // mapIndexed passes each entry's position and value to the UITipRank
                    // constructor; null data stays null.
                    it?.mapIndexed(::UITipRank)
                }
            }.also {
                // postValue is used because this runs inside a coroutine; each mapped result sets
                // loading to true.
                loading.postValue(true)
            }
        }

    val isEmpty: LiveData<Boolean> = tipsCount.map { result ->
        (result.getOrNull() as List<*>?)?.isEmpty() ?: true
    }

    val notLoading: LiveData<Boolean> = loading.map { it.not() }.debounce(
        viewModelScope, delayMillis = 1000
    )

    val rankingSum: LiveData<Int?> = repository.metadataLiveData.map { metadata ->
        metadata?.sum ?: 0
    }

    val badgeCount: LiveData<Int?> = tipsCount.map { result ->
        if (result is FeatureResult.Success && result.data.isValidIndex(index = 25)) 12
        else if (result is FeatureResult.Error && result.data.isValidIndex(index = 25)) 12
        else null
    }.debounce(viewModelScope, delayMillis = 1000)

    override fun onCleared() {
        // viewModelScope is already cancelled when onCleared runs, so the cache clearing is
        // launched in GlobalScope to let it finish.
        GlobalScope.launch { repository.clearAllCaches() }
        repository.clearRanking()
        super.onCleared()
    }

    fun updateTipCount() {
        val state = tipsCount.value
        // For example, a Success holding 25 ranks sets tipCount to 25 and triggers a new request.
        // An Error refreshes the current count, and any other state does nothing.
        when (state) {
            is FeatureResult.Success -> tipCount.postValue(state.data?.size ?: 0)
            is FeatureResult.Error -> tipCount.refresh()
            else -> {}
        }
    }

    companion object
}
