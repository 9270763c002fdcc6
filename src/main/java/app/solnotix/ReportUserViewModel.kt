/*
 * Drives a user report: the selected subject and the reason text feed submitReport, which runs the
 * BannerFactory's create task. state goes from Unknown to InProgress, then to Success or Failure.
 * A failure also sends its text once through events.
 */
package app.solnotix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.actions.BannerFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import menu.LabeledItem
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.toTextProvider
import pl.fenrira.core.utils.Delay

class ReportUserViewModel(
    private val reportUserUseCase: BannerFactory,
    private val userId: Int
) : ViewModel() {

    interface ReportUserViewModelFactory {
        fun create(userId: Int): ReportUserViewModel
    }

    private val stateFlowSource: MutableStateFlow<SaveState> = MutableStateFlow(SaveState.Unknown)
    val state =
        stateFlowSource.asStateFlow()

    private val reportEvents = Channel<TextProvider>()
    /**
     * The channel has default capacity, so trySend drops an event when no collector is waiting,
     * and each event reaches one collector only.
     */
    val events = reportEvents.receiveAsFlow()

    /**
     * Cold flow: each collector starts its own getLoader() collection, relayed through
     * ResultCollector.
     */
    val results: Flow<List<*>> = flow {
        reportUserUseCase.getLoader().collect(ResultCollector(this))
    }

    private val selectedSubject = MutableStateFlow<LabeledItem?>(null)
    val subjectFlow: StateFlow<LabeledItem?> = selectedSubject.asStateFlow()

    /**
     * Bound directly to the reason input; submitReport reads its value at call time.
     */
    val reason = MutableStateFlow("")

    private fun sendReport(userId: Int, subjectId: Int, reason: String) {
        viewModelScope.launch {
            stateFlowSource.value = SaveState.InProgress
            // The object create returns is run and its value cast to Result; isSuccess and
            // exceptionOrNull then set the final state.
            reportUserUseCase.create(
                userId,
                subjectId,
                reason,
                Delay.Immediate
            ).let { it.run() as Result<*> }.run {
                if (isSuccess) stateFlowSource.value = SaveState.Success
                exceptionOrNull()?.run {
                    // A failure whose exception has no message shows its string form.
                    stateFlowSource.value = SaveState.Failure(message ?: toString())
                    reportEvents.trySend(toTextProvider())
                }
            }
        }
    }

    // Reports the user with the selected subject, or 0 when none is selected
    fun submitReport() = sendReport(userId, selectedSubject.value?.code ?: 0, reason.value)

    fun setSubject(subject: LabeledItem) {
        selectedSubject.value = subject
    }
}
