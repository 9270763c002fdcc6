/*
 * Backs a ban form for one user: it loads label-to-code option maps for durations and reasons from
 * paired string-array resources, records the chosen duration, reason and comment, then submits the
 * ban through the injected API. banUser needs the profile to be loaded and both selections set as
 * Int; otherwise it returns without doing anything. The companion turns the nested factory into a
 * ViewModelProvider.Factory so the login and ban type can be passed at creation.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.cams.BanApi
import kotlinx.coroutines.launch
import pl.fenrira.core.App
import pl.fenrira.core.models.BanType
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.ServiceLocator

class BanViewModel(
    application: Application,
    private val banUserUseCase: BanApi,
    private val userLogin: String,
    private val type: BanType
) : AndroidViewModel(application) {

    private val profileRepository = ServiceLocator.featureRepository

    private val _profile = profileRepository.profileLiveData(userLogin, {}, viewModelScope)
    val profile: LiveData<StaticProfilData> get() = _profile

    private val _durationOptions = MutableLiveData<Map<String, Int>>()
    val durationOptions: LiveData<Map<String, Int>> get() = _durationOptions

    private val _reasonOptions = MutableLiveData<Map<String, Int>>()
    val reasonOptions: LiveData<Map<String, Int>> get() = _reasonOptions

    val comment = MutableLiveData("")
    /**
     * Selections are typed Any, but banUser accepts them only when they hold an Int.
     */
    private val selectedDuration = MutableLiveData<Any>()
    private val selectedReason = MutableLiveData<Any>()
    fun selectDuration(durationKey: Any) {
        // getValue throws NoSuchElementException for an unknown label, so the elvis branch only
        // runs while no duration map has been loaded yet.
        _durationOptions.value?.getValue(durationKey as String)?.let {
            selectedDuration.postValue(it)
        } ?: throw IllegalStateException("Key for duration is not valid")
    }

    fun loadDurationOptions(source: Pair<Int, Int>) {
        // Resource ID 0 is never valid on Android, so a missing array reference is rejected before
        // any lookup.
        if (source.first == 0 || source.second == 0) throw IllegalStateException("Array Resource with 0#0 ID")
        val resources = getApplication<App>().resources
        val stringsValue = resources.getStringArray(source.first)
        // Every entry of the second array must parse as Int, or toInt throws
        // NumberFormatException.
        val numbersValue = resources.getStringArray(source.second).run {
            map { it.toInt() }.toTypedArray()
        }

        // Labels and numbers are paired by index, so for ["1 day", "7 days"] and ["1", "7"] the
        // map is {"1 day"=1, "7 days"=7}; if a label repeats, the later pair wins, and a shorter
        // number array throws an index error.
        _durationOptions.postValue(stringsValue.mapIndexed { i, s ->
            s to numbersValue[i]
        }.toMap())
    }

    /**
     * The value is stored unchecked, and banUser later ignores any reason that is not an Int.
     */
    fun selectReason(reasonValue: Any) {
        selectedReason.postValue(reasonValue)
    }

    fun loadReasonOptions(source: Pair<Int, Int>) {
        if (source.first == 0 || source.second == 0) throw IllegalStateException("Array Resource with 0#0 ID")
        val resources = getApplication<App>().resources
        val stringsValue = resources.getStringArray(source.first)
        val numbersValue = resources.getStringArray(source.second).run {
            map { it.toInt() }.toTypedArray()
        }

        _reasonOptions.postValue(stringsValue.mapIndexed { i, s ->
            s to numbersValue[i]
        }.toMap())
    }


    /**
     * All inputs are read before the coroutine starts, so edits made after the call do not change
     * the request.
     */
    fun banUser() {
        val profile = profile.value ?: return
        val duration: Int = selectedDuration.value as? Int ?: return
        val reason: Int = selectedReason.value as? Int ?: return
        val comment = comment.value
        // The request runs in viewModelScope and is cancelled if the ViewModel is cleared; its
        // result is not used here.
        viewModelScope.launch {
            banUserUseCase.banUser(
                profile.id,
                duration,
                reason,
                comment,
                type
            )
        }
    }


    interface AssistedFactory {
        fun create(
            userLogin: String,
            type: BanType
        ): BanViewModel
    }

    companion object {
        fun provideFactory(
            factory: AssistedFactory,
            userLogin: String,
            type: BanType
        ): ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a BanViewModel, so it only fits
            // requests for that class.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return factory.create(userLogin, type = type) as T
                }
            }
        }
    }
}
