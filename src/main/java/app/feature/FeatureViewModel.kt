/*
 * Base for feature view models: holds one Feature.Detail, exposes it read-only as a StateFlow that
 * starts at that detail, and leaves subclasses to supply their own LiveData.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2
import pl.fenrira.core.models.Feature

abstract class FeatureViewModel(
        val feature: Feature.Detail
) : ViewModel() {

    private val featureState = MutableStateFlow(feature)
    /**
     * Collectors can read the value but cannot set it.
     */
    val stateFlow: StateFlow<Feature.Detail> = featureState.asStateFlow()

    abstract fun observeState(): LiveData<*>

    override fun onCleared() {
        Logger2.log("Feature `${feature.name}` onCleared")
    }
}
