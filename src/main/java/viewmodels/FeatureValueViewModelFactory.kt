/*
 * Creates a FeatureValueViewModel for a feature detail. The detail's options choose the value type
 * and the converter between text and value.
 */
package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feature.FeatureValueViewModel
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureOptions

/**
 * Builds the view model of a feature edited as one typed value: a number for Number options, the
 * text itself otherwise.
 */
class FeatureValueViewModelFactory(private val detail: Feature.Detail) : ViewModelProvider.Factory {

    /**
     * Trims the text, then parses it as an Int: " 42 " gives 42, while "4.5" or "" give null.
     */
    private object NumberConverter : FeatureValueViewModel.Converter {
        override fun parse(text: String): Any? = text.trim().toIntOrNull()
        override fun format(value: Any): String = value.toString()
    }

    private object TextConverter : FeatureValueViewModel.Converter {
        /**
         * Keeps the text exactly as typed, without trimming.
         */
        override fun parse(text: String): Any? = text
        override fun format(value: Any): String = value.toString()
    }

    /**
     * Every requested modelClass gets a FeatureValueViewModel; only the options decide its type,
     * and the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (detail.options) {
        is FeatureOptions.Number -> FeatureValueViewModel(detail, true, Int::class.javaObjectType, NumberConverter)
        else -> FeatureValueViewModel(detail, true, String::class.java, TextConverter)
    } as T
}
