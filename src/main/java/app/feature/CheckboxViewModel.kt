/*
 * Drives a checkbox-with-label feature: three flows hold the label text, the unset state and an
 * override flag, and they are combined into a map with "profession" and "not_work" keys that is
 * exposed as the observed state. The starting label and unset values come from the feature's base,
 * which must be Blank or Condition. Whenever unset becomes true, the label is cleared.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.Feature.Blank
import pl.fenrira.core.models.Feature.Condition

class CheckboxViewModel(feature: Feature.Detail) : FeatureViewModel(feature) {

    private val labelState = MutableStateFlow(resolveLabel())
    private val unsetState = MutableStateFlow(isUnset())
    private val flagState = MutableStateFlow(false)

    // values: [label, unset, flag]
    private val labelLiveData: LiveData<Map<String, Any?>> =
        combineTransform<Any, Map<String, Any?>>(labelState, unsetState, flagState) { values ->
            if (values[2] == true) emit(mapOf("profession" to null, "not_work" to false))
            else {
                // With the flag off, label "Nurse" and unset false give {"profession"="Nurse",
                // "not_work"=false}, while unset true gives a null profession. A set flag
                // overrides both and yields a null profession and false.
                val nonNullValue = values[1]
                val label = values[0]
                if (nonNullValue is Boolean && label is String) {
                    emit(
                        mapOf(
                            "profession" to (if (nonNullValue != true) label else null),
                            "not_work" to nonNullValue
                        )
                    )
                }
            }
        }.asLiveData(viewModelScope.coroutineContext)

    init {
        viewModelScope.launch {
            // A StateFlow replays its current value first, so an initially unset feature clears
            // its label right away.
            getUnsetState().collect {
                if (it) getLabelState().emit("")
            }
        }
    }

    override fun observeState(): LiveData<Map<String, Any?>> = labelLiveData

    /**
     * These getters hand out the mutable flows, so callers change the state by writing to them
     * directly.
     */
    fun getFlagState() = flagState
    fun getUnsetState() = unsetState
    fun getLabelState() = labelState
    /**
     * A Condition with a null label falls back to "". Any other base type throws.
     */
    private fun resolveLabel() = when (val base = feature.base) {
        is Blank -> ""
        is Condition -> if (isUnset()) "" else base.label ?: ""
        else -> throw IllegalStateException()
    }

    /**
     * A Condition counts as unset when its value is false, and a Blank is never unset.
     */
    private fun isUnset(): Boolean = when (val base = feature.base) {
        is Blank -> false
        is Condition -> !base.value
        else -> throw IllegalStateException()
    }
}
