/*
 * Runs one PageLoader request on viewModelScope and publishes its progress and outcome through
 * read-only state flows. startExchange first marks saveState as InProgress, then on success stores
 * the decoded text in resultState and marks Success, and on failure stores the throwable's message
 * in a Failure state. countState is separate and changes only through setCount.
 */
package pl.fenrira.core.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.decode

class ExchangeStarViewModel(private val exchangeStarUseCase: PageLoader
): ViewModel() {
    private val saveState: MutableStateFlow<SaveState> = MutableStateFlow(SaveState.Unknown)
    val saveStateFlow = saveState.asStateFlow()

    private val resultState: MutableStateFlow<TextProvider?> = MutableStateFlow(null)
    val resultStateFlow = resultState.asStateFlow()

    private val countState: MutableStateFlow<Int?> = MutableStateFlow(null)
    val countStateFlow = countState.asStateFlow()

    fun setCount(count: Int) {
        countState.value = count
    }

    fun startExchange(
        exchangeStarFor: Int,
    ) {
        saveState.value = SaveState.InProgress
        viewModelScope.launch {
            exchangeStarUseCase.loadPage(exchangeStarFor)
                .onSuccess {
                    // A null success value leaves resultState null while saveState still becomes
                    // Success.
                    resultState.value = (it as String?)?.decode()
                    saveState.value = SaveState.Success
                }
                .onFailure {
                    saveState.value = SaveState.Failure(it.message ?: "Unknown error")
                }
        }
    }
}
