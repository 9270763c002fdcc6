/*
 * Each list is a switchMap over one shared trigger: every trigger value starts a fresh IO fetch
 * that emits loading, then success or error, so refresh reloads both lists at once.
 */
package feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.feature.FeatureResult
import kotlinx.coroutines.Dispatchers
import pl.fenrira.core.models.UIUserPhoto
import pl.fenrira.core.utils.ApiClient2

/**
 * Photo lists of the photo screens: [result] the newest photos, [photos] the ranking. Each is
 * fetched while observed, again after [refresh].
 */
class PhotosViewModel(application: Application) : AndroidViewModel(application) {

    private val trigger = MutableLiveData(Unit)

    /**
     * Looked up on each access rather than stored.
     */
    private val api get() = ApiClient2.obtain(getApplication()).api

    val result: LiveData<FeatureResult<List<UIUserPhoto<*>>>> = load {
        // Page 1 of PAGE_SIZE photos; a missing body gives a null success list, not an error.
        api.getLastPhotos(null, null, null, null, 1, PAGE_SIZE).execute().body()?.photos?.map { UIUserPhoto.UINewest(it) }
    }

    val photos: LiveData<FeatureResult<List<UIUserPhoto<*>>>> = load {
        api.getRanking(null, null, null, null, 1, PAGE_SIZE).execute().body()?.photos?.map { UIUserPhoto.UIRanked.getByRank(it) }
    }

    fun refresh() {
        trigger.value = Unit
    }

    /**
     * switchMap drops the previous liveData when the trigger fires again, so only the newest
     * fetch's results reach observers.
     */
    private fun load(fetch: () -> List<UIUserPhoto<*>>?) = trigger.switchMap {
        liveData(Dispatchers.IO) {
            emit(FeatureResult.loading())
            // Anything fetch throws becomes an error result.
            emit(runCatching(fetch).fold({ FeatureResult.success(it) }, { FeatureResult.errorFromThrowable(it) }))
        }
    }

    private companion object {
        const val PAGE_SIZE = 100
    }
}
