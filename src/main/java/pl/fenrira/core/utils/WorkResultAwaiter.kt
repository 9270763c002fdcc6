/*
 * Waits on one WorkManager job by id and turns its final state into a Result, acting as a
 * cancellable, identifiable Task2. run reads the job's WorkInfo flow until the first finished
 * state. collectWorkInfo follows the same flow while suspended, firing a callback on cancellation.
 */
package pl.fenrira.core.utils

import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import pl.fenrira.core.utils.interfaces.Task2

class WorkResultAwaiter(private val workManager: WorkManager,
                        private val workId: UUID,
                        private val workName: String,
                        private val outputErrorParser: TaskResultConverter,
                        private val outputParser: ((Data) -> Any?)) : Task2 {

    private val identifier: String = workName

    /**
     * On SUCCEEDED, the output goes through outputParser. CANCELLED becomes a
     * CancellationException. On FAILED, outputErrorParser converts the output, and if it throws,
     * that exception becomes the failure.
     */
    override suspend fun run(): Result<Any?> = workManager.getWorkInfoByIdFlow(workId)
            .first { it.state.isFinished }
            .let {
                when (it.state) {
                    WorkInfo.State.SUCCEEDED -> Result.success(outputParser.invoke(it.outputData))
                    WorkInfo.State.CANCELLED -> Result.failure(CancellationException("$workName canceled."))
                    WorkInfo.State.FAILED -> try {
                        Result.failure<Any>(outputErrorParser.toException(it.outputData))
                    } catch (e: Exception) {
                        Result.failure<Any>(e)
                    }
                    else -> throw IllegalStateException("Not supported finish state")
                }
            }

    suspend fun collectWorkInfo(afterCancelled: suspend () -> Unit) = workManager.getWorkInfoByIdFlow(workId)
            .filter {
                // afterCancelled runs for every CANCELLED update the flow delivers. All values are
                // dropped anyway, since collect() takes no action.
                if (it.state == WorkInfo.State.CANCELLED) {
                    afterCancelled.invoke()
                    return@filter false
                }
                !it.state.isFinished
            }
            .collect()

    override fun cancel() {
        // Cancellation takes effect asynchronously. run and collectWorkInfo observe it as a
        // CANCELLED state.
        workManager.cancelWorkById(workId)
    }

    override val id: String get() = identifier
}
