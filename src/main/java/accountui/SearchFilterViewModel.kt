/*
 * Loads the stored search filter and the current decision state, lets the UI edit a working copy,
 * and saves that copy when the view model is cleared. The state keeps first, the filter as loaded,
 * beside last, which each edit replaces. Every change goes through update, so it applies to the
 * newest value.
 */
package accountui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import pl.fenrira.core.App
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.animate
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentFilter
import pl.fenrira.core.utils.interfaces.updateFilter
import app.gender.GenderType
import app.resources.StringRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchFilterViewModel(
    private val sessionClient: SessionRepository,
    private val decisionManager: DecisionStateSource,
    private val scope: CoroutineScope
) : ViewModel() {

    private val genderOptions = listOf(
        GenderType("male", DecisionTextFactory.create(StringRes.gender_male)),
        GenderType("female", DecisionTextFactory.create(StringRes.gender_female)),
        GenderType("all", DecisionTextFactory.create(StringRes.gender_all)),
    )

    /**
     * Starts in loading; the init coroutine fills first, last and the option lists, then clears
     * the flag.
     */
    private val filterState = MutableStateFlow(BrowsingSettingsUiState(isLoading = true))
    val state = filterState.asStateFlow()

    init {

        viewModelScope.launch {
            val session = sessionClient.currentFilter { true }
            // Only the first emitted decision state is read, so later changes to it do not reach
            // the symbols or selection set here.
            val decisionUiState = decisionManager.state.first()

            filterState.update {
                it.copy(
                    isLoading = false,
                    first = session,
                    last = session,
                    genderTypes = genderOptions,
                    reactionTypes = decisionUiState.symbols,
                    selectedGender = genderOptions.firstOrNull {
                        // Matching ignores case, so a stored "Male" selects the "male" option; a
                        // value matching none leaves the selection null.
                        it.name.equals(session.gender, ignoreCase = true)
                    },
                    selectedReaction = (decisionUiState.selected
                        ?: DecisionSymbol.parse(session.subType))?.animate(),
                    ageBetween = IntRange(15, 57),
                    selectedAgeBetween = IntRange(session.ageStart, session.ageEnd),
                )
            }
        }
    }


    fun updateAgeRange(min: Int, max: Int) {
        viewModelScope.launch {
            filterState.update {
                it.copy(
                    last = it.last.copy(ageStart = min, ageEnd = max)
                )
            }
        }
    }

    fun selectDecisionSymbol(type: DecisionSymbol) {
        viewModelScope.launch {
            // The filter changes only when the decision manager accepts the symbol; a false result
            // leaves the state untouched.
            if (!decisionManager.selectSymbol(type)) return@launch


            filterState.update {
                val last = it.last.copy(subType = type.subtype)
                it.copy(last = last, selectedReaction = type)
            }
        }
    }

    fun selectRegions(selected: List<String>) {
        viewModelScope.launch {
            filterState.update {
                // The result of parseRegionList is not used, so it works on a fresh copy rather
                // than on the object also held by first.
                val last = it.last.copy()
                last.parseRegionList(selected, App.getContext())
                it.copy(last = last)
            }
        }
    }

    fun selectGender(type: GenderType) {
        viewModelScope.launch {
            filterState.update {
                it.copy(last = it.last.copy(gender = type.name))
            }
        }
    }

    override fun onCleared() {

        // The injected scope is used because viewModelScope is cancelled once the view model is
        // cleared.
        scope.launch {
            val current = state.value
            // An unedited filter is not written back.
            if (current.first == current.last) return@launch
            sessionClient.updateFilter { current.last }
        }
    }
}
