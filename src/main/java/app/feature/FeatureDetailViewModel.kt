/*
 * Exposes a detail screen's state as LiveData drawn from two sources: the subclass's detail items
 * paired with a selected key, and stateFlow, whose options drive items, selected keys, the
 * extended flag and the hint. select pushes keys into selectedKey, which re-runs the subclass's
 * transformItems, and the constructor seeds that key from the feature's base.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.toConsumableHandle
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureItem
import pl.fenrira.core.models.FeatureOptions

abstract class FeatureDetailViewModel(feature: Feature.Detail) : FeatureViewModel(feature) {
  protected abstract val detail: StateFlow<List<FeatureItem>>

  protected abstract fun transformItems(flow: Flow<Pair<List<FeatureItem>, String?>>): Flow<Map<String, Any?>>

  /**
   * Starts null; as a StateFlow it ignores a key equal to the current one, so repeating a select
   * yields no new pair.
   */
  val selectedKey = MutableStateFlow<String?>(null)

  fun select(key: String?) {
    // The key is emitted in a launched coroutine, so it reaches observers after select returns.
    viewModelScope.launch(Dispatchers.Main) {
      selectedKey.emit(key)
    }
  }

  // Pairs the detail items with the selected key before the subclass transforms them
  private val state = liveData(viewModelScope.coroutineContext) {
    // The block runs only once the LiveData is observed, so the abstract detail is read after
    // construction; a change in either flow emits a fresh pair.
    detail.combineTransform(selectedKey) { items, key -> emit(items to key) }
      .let { flow -> transformItems(flow) }
      .collect { emit(it) }
  }

  override fun observeState(): LiveData<Map<String, Any?>> = state

  /**
   * Options that are neither Single nor Multi emit nothing, so items keeps its last value.
   */
  private val itemFlow = flow {
    stateFlow.collect { state ->
      when (val options = state.options) {
        is FeatureOptions.Single -> emit(options.items)
        is FeatureOptions.Multi -> emit(options.items)
        else -> {}
      }
    }
  }

  val items = liveData(viewModelScope.coroutineContext) {
    itemFlow.collect { emit(it) }
  }

  val selectedKeys = liveData(viewModelScope.coroutineContext) {
    flow {
      // A Single with no selection emits nothing, while a Multi with no selection emits an empty
      // list.
      stateFlow.collect { state ->
        when (val options = state.options) {
          is FeatureOptions.Single -> options.selected?.let { emit(listOf(it.key)) }
          is FeatureOptions.Multi -> emit(options.selected.map { it.key })
          else -> {}
        }
      }
    }.collect { keys ->
      emit(toConsumableHandle { keys })
    }
  }

  val extended = liveData(viewModelScope.coroutineContext) {
    // Single also needs at least one Selectable item marked extended; Multi uses only its own
    // flag.
    stateFlow.combine(detail) { state, items ->
      when (val options = state.options) {
        is FeatureOptions.Single -> options.extended && items.any { it is FeatureItem.Selectable && it.extended }
        is FeatureOptions.Multi -> options.extended
        else -> false
      }
    }.collect {
      emit(it)
    }
  }

  val hint = liveData(viewModelScope.coroutineContext) {
    // Single gives null when the list is empty or the first item is not Selectable.
    stateFlow.combine(detail) { state, items ->
      when (val options = state.options) {
        is FeatureOptions.Single -> if (items.isEmpty()) null else (items.first() as? FeatureItem.Selectable)?.hint
        is FeatureOptions.Multi -> if (options.extended) options.hint else null
        else -> null
      }
    }.collect {
      emit(it)
    }
  }

  /**
   * Other base types leave selectedKey null.
   */
  init {
    when (val base = feature.base) {
      is Feature.Single -> select(base.details)
      is Feature.Multi -> select(base.other)
      else -> {}
    }
  }
}
