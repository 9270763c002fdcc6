package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pl.fenrira.core.models.Feature

/**
 * Builds the view model of one feature editor screen; each of them is made from the feature
 * detail it edits.
 */
class FeatureViewModelFactory(private val detail: Feature.Detail) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Feature.Detail::class.java).newInstance(detail)
}
