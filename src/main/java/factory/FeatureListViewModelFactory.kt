package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feature.FeatureListViewModel
import pl.fenrira.core.models.FeatureType

/** Builds the feature list view model of the feature flow for one feature type. */
class FeatureListViewModelFactory(private val type: FeatureType) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        FeatureListViewModel(type) as T
}
