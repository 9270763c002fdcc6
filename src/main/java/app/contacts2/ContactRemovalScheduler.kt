/*
 * Turns a removal request into a one-off WorkManager job and returns a Task2 handle to it.
 * scheduleRemoval picks the worker request from the RemovalMethod and enqueues it under a unique
 * name derived from the affected ids. It then wraps the request id in ContactRemovalOperation,
 * which hands run, cancel and observation to a WorkResultAwaiter. For single or multiple removals
 * it also marks the ids in the repository right away, and a non-cancellable coroutine clears that
 * state once the observed work calls back.
 */
package app.contacts2

import android.app.Application
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import app.contactdata.RemovalMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.feature.contact_list.data.workers.ContactDeleteWorker
import pl.fenrira.core.utils.Delay as RemovalStarted
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.TaskResultConverter
import pl.fenrira.core.utils.WorkResultAwaiter
import pl.fenrira.core.utils.interfaces.Task2
import java.util.UUID

/**
 * Schedules contact removal as unique work in WorkManager.
 */
class ContactRemovalScheduler(
    application: Application,
    private val scope: CoroutineScope,
    private val outputErrorParser: TaskResultConverter,
) : RemoveContactUseCase {
    private val workManager = WorkManager.getInstance(application)
    private val contactRepository = ServiceLocator.contactRepository

    override fun scheduleRemoval(
        method: RemovalMethod,
        started: RemovalStarted
    ): Task2 {
        // Each branch assigns ids, so the value is definitely initialised. The All branch leaves
        // it empty, which also skips the hiding step below.
        val ids: List<Int>
        val request = when (method) {
            is RemovalMethod.All -> {
                ids = emptyList()
                ContactDeleteWorker.buildRemoveAllRequest(started)
            }

            is RemovalMethod.Single -> {
                ids = listOf(method.id)
                ContactDeleteWorker.buildRemoveSelectedRequest(started, ids)
            }

            is RemovalMethod.Multiple -> {
                ids = method.ids
                ContactDeleteWorker.buildRemoveSelectedRequest(started, ids)
            }
        }.build()

        // The name carries the id list. Requests for the same ids therefore share one unique-work
        // chain, and every "remove all" request shares the name built from an empty list.
        val workName = Task2.formatName("remove_contact", mapOf("ids" to ids))

        // With APPEND_OR_REPLACE, a second request under the same name runs after the pending one;
        // if the earlier work failed or was cancelled, a new chain starts with this request.
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.APPEND_OR_REPLACE, request)

        val op = ContactRemovalOperation(
            workManager = workManager,
            workId = request.id,
            workName = workName,
            outputErrorParser = outputErrorParser,
        )

        if (ids.isNotEmpty()) {
            Logger2.d("We hide util finished.")
            // The contacts stay hidden until the removal work completes.
            scope.launch(NonCancellable) {
                var finished = false
                contactRepository.setContactsState(ids)
                // The state is cleared only inside the callback given to collectWorkInfo, and
                // finished becomes true only if that callback ran before observe returned.
                op.observe {
                    contactRepository.clearContactsState(ids)
                    finished = true
                }
                Logger2.d("Task finished. Cancellation=$finished")
            }
        }

        return op
    }

    /**
     * WorkManager-backed implementation of RemovalOperation.
     */
    private class ContactRemovalOperation(
        workManager: WorkManager,
        workId: UUID,
        workName: String,
        outputErrorParser: TaskResultConverter,
    ) : Task2 {

        /**
         * The empty output parser ignores the work's output data; error output is still converted
         * through outputErrorParser.
         */
        private val workRunner = WorkResultAwaiter(
            workManager = workManager,
            workId = workId,
            workName = workName,
            outputErrorParser = outputErrorParser,
            outputParser = {}
        )

        /**
         * The reported id is the one the awaiter exposes, not the UUID passed in.
         */
        private val workId = workRunner.id

        override suspend fun run(): Any {
            return workRunner.run()
        }

        suspend fun observe(callback: suspend () -> Unit) {
            workRunner.collectWorkInfo(callback)
        }

        override fun cancel() {
            workRunner.cancel()
        }

        override val id: String
            get() = workId
    }
}
