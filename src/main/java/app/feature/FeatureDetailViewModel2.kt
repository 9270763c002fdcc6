/*
 * Drives a detail screen where the user searches schools, picks one and requests access to it,
 * optionally with start and end dates. Typed queries pass through a debounced search flow into
 * searchResults, while the user's existing schools are loaded once at construction into schools.
 * SchoolChanged only records the selection; SchoolSelected requests access at once, and save()
 * requests it with the chosen dates. A successful request clears the query, selection and date
 * filters and stamps lastTimestamp, which getLastTimestamp() hands out once.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.addItem
import pl.fenrira.core.extensions.toRequestDate
import pl.fenrira.core.extensions.updateItem
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureOptions
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.School
import pl.fenrira.core.sync.DebouncedQueryFlow
import pl.fenrira.core.utils.FilterState
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.SingleLiveEvent
import app.comments.FeatureRepository
import app.comments.UserRepository
import app.register.DateValue

class FeatureDetailViewModel2(feature: Feature.Detail) : FeatureViewModel(feature) {

    /**
     * Every event returns itself from peekContent, and IdleEvent always reports false from
     * isConsumed.
     */
    sealed class FeatureEvent : ConsumableHandle<FeatureEvent>() {

        class SchoolSelected(val school: School) : FeatureEvent()
        class SchoolChanged(val school: School) : FeatureEvent()
        class ErrorEvent(val message: String) : FeatureEvent()

        object IdleEvent : FeatureEvent() {
            override fun isConsumed(): Boolean = false
        }

        companion object {
            @JvmStatic
            fun schoolSelected(school: School) = SchoolSelected(school)

            @JvmStatic
            fun idle() = IdleEvent
        }

        override fun peekContent(): FeatureEvent = this
    }

    private val repository: UserRepository = ServiceLocator.userRepository

    private val schoolRepository: FeatureRepository = ServiceLocator.featureRepository

    // A query equal to the name of the already selected school is not searched again
    private val searchJob = DebouncedQueryFlow.createFlow { query: String ->
        val selected = selectedSchool.value
        // A NULL selection never matches, so every query is fetched until a school is chosen.
        if (selected != School.NULL && selected.name == query) {
            FeatureResult.loading()
        } else {
            schoolRepository.fetchUserDetails(query)
        }
    }

    /**
     * Stays null until the initial load succeeds; schools filters the null out, so subscribers see
     * an empty list until then.
     */
    private val schoolList = MutableStateFlow<List<School>?>(null)

    val schools: StateFlow<List<School>> = schoolList.filterNotNull()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    val liveEvents: LiveData<Any> = SingleLiveEvent()

    override fun observeState(): LiveData<*> = liveEvents

    private val _selectedSchool = MutableStateFlow(School.NULL)
    val selectedSchool: StateFlow<School> = _selectedSchool.asStateFlow()

    /**
     * Both filters go back to an empty value in the yyyy format after each successful request, and
     * save() converts them with toRequestDate.
     */
    val startDateFilter = MutableStateFlow(DateValue("", "yyyy"))
    val endDateFilter = MutableStateFlow(DateValue("", "yyyy"))

    /**
     * Has no replay, so an event reaches only the collectors subscribed at the moment it is
     * emitted.
     */
    private val _events = MutableSharedFlow<FeatureEvent>()
    val events: SharedFlow<FeatureEvent> = _events.asSharedFlow()

    private val loading = MutableStateFlow(false)

    /**
     * Java callers see this getter as getSaveStateEvents; the property is the search flow's
     * queryState object itself.
     */
    @get:JvmName("getSaveStateEvents")
    val query: MutableStateFlow<String> = searchJob.queryState

    val searchResults: StateFlow<List<School>> = searchJob.debouncedQueries.filterNotNull()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * Construction throws IllegalArgumentException unless the feature's options are Single.
     */
    private val options: FeatureOptions.Single = feature.options.let {
        require(it is FeatureOptions.Single) { "FeatureOptions must be `Single` type while $it" }
        it
    }

    /**
     * Holds the time of the last successful request, or 0 once it has been read.
     */
    private val lastTimestamp = AtomicInteger(0)

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // Waits for the first user value, then loads that user's schools; a Success with null
            // data leaves schools empty, and result kinds other than Success or Error are ignored.
            val user = repository.userFlow.first()
            val result = schoolRepository.loadSchoolById(user.id)
            if (result is FeatureResult.Success) {
                result.data?.let { schoolList.emit(it) }
            }
            if (result is FeatureResult.Error) {
                _events.emit(FeatureEvent.ErrorEvent(result.error.message ?: "Unknown error"))
            }
        }
    }

    /**
     * Only an Error maps to Failure; any other result, including Success with null data, yields
     * SaveState.Success, but the form is reset only when data is present.
     */
    private suspend fun saveSchoolDates(school: School, start: String, end: String): SaveState {
        val result = schoolRepository.requestSchoolAccess(school, start, end)
        if (result is FeatureResult.Success && result.data != null) {
            query.emit("")
            _selectedSchool.emit(School.NULL)
            schoolList.updateItem(school)
            startDateFilter.emit(DateValue("", "yyyy"))
            endDateFilter.emit(DateValue("", "yyyy"))
            lastTimestamp.set(Counters.getCurrentTimestamp())
        }
        if (result is FeatureResult.Error) {
            return SaveState.Failure(result.error.message ?: "Unknown error")
        }
        return SaveState.Success
    }

    private fun saveSchool(school: School) {
        // An id of 0 counts as no school, matching the check in save().
        if (school.id == 0) {
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            // Empty strings are sent for both dates, unlike save(), which passes the converted
            // filter values.
            val result = schoolRepository.requestSchoolAccess(school, "", "")
            if (result is FeatureResult.Success && result.data != null) {
                query.emit("")
                _selectedSchool.emit(School.NULL)
                schoolList.addItem(school)
                startDateFilter.emit(DateValue("", "yyyy"))
                endDateFilter.emit(DateValue("", "yyyy"))
                lastTimestamp.set(Counters.getCurrentTimestamp())
            }
            if (result is FeatureResult.Error) {
                _events.emit(FeatureEvent.ErrorEvent(result.error.message ?: "Unknown error"))
            }
        }
    }

    private fun notifySchool(school: School) {
        viewModelScope.launch(Dispatchers.IO) {
            _selectedSchool.emit(school)
        }
    }

    /**
     * ErrorEvent and IdleEvent fall to the else branch and are re-emitted on events for
     * collectors.
     */
    fun onEvent(event: FeatureEvent) {
        when (event) {
            is FeatureEvent.SchoolSelected -> saveSchool(event.school)
            is FeatureEvent.SchoolChanged -> notifySchool(event.school)
            else -> viewModelScope.launch { _events.emit(event) }
        }
    }

    /**
     * Returns the stored timestamp and resets it to 0, so a second call with no new success in
     * between gets 0.
     */
    fun getLastTimestamp(): Int = lastTimestamp.getAndSet(0)

    /**
     * The block runs when the returned LiveData becomes active and reads the selection and dates
     * at that moment; with no school chosen it emits only Unknown, otherwise InProgress followed
     * by Success or Failure, and after a Success it emits Unknown again 250 ms later.
     */
    fun save(): LiveData<SaveState> = liveData<SaveState>(viewModelScope.coroutineContext) {
        val school = selectedSchool.value
        val start = startDateFilter.value.toRequestDate()
        val end = endDateFilter.value.toRequestDate()
        if (school == School.NULL || school.id == 0) {
            emit(SaveState.Unknown)
            return@liveData
        }
        emit(SaveState.InProgress)
        val state = saveSchoolDates(school, start, end)
        emit(state)
        if (state !is SaveState.Success) {
            return@liveData
        }
        // Keep the success state visible briefly before resetting
        delay(250L)
        emit(SaveState.Unknown)
    }
}
