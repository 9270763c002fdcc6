/*
 * Edits one feature value as text, parsing it with the injected Converter and publishing it with
 * the loading flag as a map LiveData. At construction, the first state's Number selection or Text
 * string is cast to propertyClass, formatted and posted into textLive. valueLive combines textLive
 * with loadingFlow, parses each text and passes the pair through mapValueFlow, which by default
 * builds a map with keys "value" and "skip". Empty text is dropped until a non-empty text has been
 * seen once.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureOptions

open class FeatureValueViewModel(
    feature: Feature.Detail,
    initialEnabled: Boolean,
    val propertyClass: Class<*>,
    val converter: Converter,
) : FeatureViewModel(feature) {

    companion object

    interface Converter {
        fun parse(text: String): Any?
        fun format(value: Any): String
    }

    private val enabled = MutableLiveData(initialEnabled)

    val enabledLive: LiveData<Boolean>
        get() = enabled

    val loadingLive = MutableLiveData(false)
    val textLive = MutableLiveData("")

    protected val loadingFlow = loadingLive.asFlow()
    protected val textFlow = textLive.asFlow()

    // Set once a non-empty text has been seen; empty text is skipped until then
    private var loading = false
    /**
     * The liveData builder collects only while observed. For example, text "" is dropped at first,
     * then "12" with loading false emits parse("12") to false, and a later "" is parsed too
     * because the flag is already set.
     */
    private val valueLive = liveData<Map<String, Any?>> {
        mapValueFlow(
            combineTransform(
                textFlow,
                loadingFlow,
            ) { text, isLoading ->
                if (!loading && text == "") {
                    return@combineTransform
                }
                loading = true
                emit(text.let(converter::parse) to isLoading)
            }
        ).collect(::emit)
    }

    override fun observeState(): LiveData<Map<String, Any?>> = valueLive

    init {
        viewModelScope.launch(Dispatchers.Main) {
            // Only the first state is read, and option types other than Number or Text leave
            // textLive untouched.
            when (val value = stateFlow.first().options) {
                is FeatureOptions.Number ->
                    value.selected

                is FeatureOptions.Text -> value.text
                else -> return@launch
            }.let {
                try {
                    // Class.cast throws ClassCastException when the value is not an instance, and
                    // the null result then skips formatting and posting.
                    propertyClass.cast(it)
                } catch (e: ClassCastException) {
                    null
                }
            }?.let(converter::format)?.let(textLive::postValue)
        }
    }

    protected open fun mapValueFlow(
        f: Flow<Pair<Any?, Boolean>>
    ): Flow<Map<String, Any?>> = SkipValueFlow(f)

    private class SkipValueFlow(
        private val flow: Flow<Pair<Any?, Boolean>>,
    ) : Flow<Map<String, Any?>> {
        override suspend fun collect(collector: FlowCollector<Map<String, Any?>>) {
            flow.collect(SkipValueCollector(collector))
        }

        private class SkipValueCollector(
            private val collector: FlowCollector<Map<String, Any?>>,
        ) : FlowCollector<Pair<Any?, Boolean>> {
            override suspend fun emit(value: Pair<Any?, Boolean>) {
                // For example, (42, true) becomes {"value": 42, "skip": true}, so the loading flag
                // lands under "skip".
                collector.emit(value.let { (value, skip) ->
                    mapOf(
                        "value" to value,
                        "skip" to skip
                    )
                })
            }
        }

    }
}
