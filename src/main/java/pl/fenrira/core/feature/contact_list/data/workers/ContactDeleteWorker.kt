/*
 * WorkManager job that either runs the repository's refreshContacts when the removeAll flag is set
 * or calls removeContacts for a chosen id array, then adjusts the stored messages counter. The
 * companion builders create one-time requests that need a connected network and put one of those
 * two input keys into the work data, and doWork reads the same keys back. On success, removeAll
 * zeroes the counter, while a selective removal subtracts the summed messages of the matching
 * local contacts. Any exception other than cancellation becomes a failed result carrying data from
 * the error mapper.
 */
package pl.fenrira.core.feature.contact_list.data.workers

import android.content.Context

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import java.util.concurrent.CancellationException

import pl.fenrira.core.extensions.applyTimeout
import pl.fenrira.core.models.Counters
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.TaskResultConverter

import dagger.hilt.android.EntryPointAccessors

import app.actions.AppEntryPoint

import contactlist.model.Contact

import app.comments.UserRepository
import app.feature.FeatureResult

class ContactDeleteWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * Taken from the service locator, while the other two dependencies come from the Hilt entry
     * point in init.
     */
    private val syncRepository = ServiceLocator.contactRepository
    private val countersStore: UserRepository
    private val errorMapper: TaskResultConverter

    /**
     * Both values are resolved from the application-level Hilt entry point while the worker is
     * constructed, so they exist before doWork runs.
     */
    init {
        val entryPoint = EntryPointAccessors.fromApplication(applicationContext, AppEntryPoint::class.java)
        countersStore = entryPoint.userRepository()
        errorMapper = entryPoint.taskResultConverter()
    }

    override suspend fun doWork(): ListenableWorker.Result {
        try {
            val selected = inputData.getIntArray("removeSelected")
            val removeAll = inputData.getBoolean("removeAll", false)

            // removeAll takes priority if both keys are present. With neither the flag nor a
            // non-empty array, the IllegalArgumentException reaches the outer catch and becomes a
            // failure result.
            val result = when {
                removeAll -> syncRepository.refreshContacts()
                selected == null || selected.isEmpty() -> throw IllegalArgumentException("No valid parameters")
                else -> syncRepository.removeContacts(selected.toList())
            }

            when (result) {
                is FeatureResult.Success -> {
                    when {
                        removeAll -> countersStore.updateCounters(ClearMessagesCounter)
                        else -> try {
                            // Ids with no local contact add 0 to the sum. For example, ids [3, 7]
                            // holding 2 and 5 messages give a decrement of 7.
                            var decrementBy = 0
                            selected?.forEach {
                                val value: Contact? = syncRepository.findLocalContact(it)
                                decrementBy += value?.messages ?: 0
                            }

                            // A sum of zero skips the counter update entirely.
                            if (decrementBy > 0) countersStore.updateCounters(
                                DecrementMessagesCounter(
                                    decrementBy
                                )
                            )
                        } catch (e: Exception) {
                            // best effort update of the counter - only cancellation is propagated
                            if (e is CancellationException) {
                                throw e
                            }
                        }
                    }

                    return ListenableWorker.Result.success()
                }

                is FeatureResult.Error -> throw result.error
                else -> return ListenableWorker.Result.failure()
            }

        } catch (throwable: Exception) {
            // Cancellation is rethrown so that the coroutine actually stops instead of reporting a
            // failure result.
            if (throwable is CancellationException) {
                throw throwable
            }

            // The mapper turns the exception into output Data that observers of the work result
            // can read.
            return ListenableWorker.Result.failure(errorMapper.toData(throwable))
        }
    }

    /**
     * Subtracts from the messages counter and clamps at 0, so 3 minus 5 yields 0 rather than -2.
     * It mutates and returns the same Counters instance.
     */
    private class DecrementMessagesCounter(private val count: Int) : Function1<Counters, Counters> {
        override fun invoke(counters: Counters): Counters {
            counters.messages = (counters.messages - count).coerceAtLeast(0)
            return counters
        }
    }

    /**
     * Holds no state, so a single object serves every call. It sets messages to 0 in place.
     */
    private object ClearMessagesCounter : Function1<Counters, Counters> {
        override fun invoke(counters: Counters): Counters {
            counters.messages = 0
            return counters
        }
    }

    companion object {
        /**
         * Shared base for both builders: it applies the timeout derived from the given delay and
         * adds a connected-network constraint.
         */
        private fun buildRequest(started: Delay): OneTimeWorkRequest.Builder {
            return OneTimeWorkRequest.Builder(ContactDeleteWorker::class.java)
                .applyTimeout(started)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
        }

        fun buildRemoveAllRequest(started: Delay): OneTimeWorkRequest.Builder {
            return buildRequest(started).setInputData(
                workDataOf("removeAll" to true)
            )
        }

        /**
         * An empty list still builds a request, but doWork then fails it with the
         * no-valid-parameters error.
         */
        fun buildRemoveSelectedRequest(started: Delay, selected: List<Int>): OneTimeWorkRequest.Builder {
            return buildRequest(started).setInputData(
                workDataOf("removeSelected" to selected.toIntArray())
            )
        }
    }
}
