/*
 * Loads the report subjects as a flow and schedules report submissions as unique background work.
 * getLoader returns a flow that emits loading, then one result mapped from getReportSubjects.
 * create names the work after the user and subject, and builds a ReportUserWorker request that
 * needs a connected network and carries the given timeout. It enqueues the request and returns
 * ReportWorkHandle, which hands id, run and cancel to a WorkResultAwaiter.
 */
package app.actions

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import menu.LabeledItem
import pl.fenrira.core.extensions.applyTimeout
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.profile.data.workers.ReportUserWorker
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ExceptionDataMapper
import pl.fenrira.core.utils.WorkResultAwaiter
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.Task2
import java.util.UUID

internal class ReportUserRepositoryImpl(
    application: Application,
    api: ApiService,
) : BannerFactory {

    private val workManager = WorkManager.getInstance(application)

    /**
     * This is a cold flow, so each collector repeats the network call and receives exactly two
     * values: loading, then the mapped outcome.
     */
    private val subjects = flow {
        emit(FeatureResult.factory.loading())
        val result = networkCallImpl(
            call = { api.getReportSubjects() },
            mapper = { response ->
                response.result.orEmpty()
            },
        )

        // Success and error both map each subject to a LabeledItem with its id as code, and a null
        // list stays null. The status flag is true only when the status equals 1, so a status of 0
        // gives false.
        emit(
            when (result) {
                is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                    data = result.data?.map { LabeledItem(code = it.id, label = it.label) },
                    status = result.status == 1,
                )

                is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(
                    data = result.data?.map { LabeledItem(code = it.id, label = it.label) },
                    throwable = result.error,
                )

                is FeatureResult.Loading -> FeatureResult.factory.loading()
            },
        )
    }

    override fun getLoader(): Flow<FeatureResult<List<LabeledItem>?>> = subjects

    override fun create(userId: Int, subjectId: Int, message: String, method: Delay): BannerAd {
        // The message is not part of the name, so a second report for the same user and subject
        // joins the same unique chain, or replaces it if that chain has ended in failure or
        // cancellation.
        val workName = Task2.formatName(
            "report_user",
            mapOf(
                "userId" to userId,
                "subjectId" to subjectId,
            ),
        )

        val request = OneTimeWorkRequest.Builder(ReportUserWorker::class.java).apply {
            ReportUserWorker.withReportInput(this, userId, subjectId, message)
            applyTimeout(method)
            // With NetworkType.CONNECTED, the worker does not start until a network connection is
            // available.
            setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build(),
            )
        }.build()

        workManager.enqueueUniqueWork(
            workName,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request,
        )

        return ReportWorkHandle(
            workManager = workManager,
            workId = request.id,
            workName = workName,
        )
    }

    private class ReportWorkHandle(
        workManager: WorkManager,
        workId: UUID,
        workName: String,
    ) : BannerAd {
        private val operation = WorkResultAwaiter(
            workManager = workManager,
            workId = workId,
            workName = workName,
            outputErrorParser = ExceptionDataMapper,
        ) { }

        override val id: String = operation.id

        override suspend fun run() = operation.run()

        override fun cancel() {
            operation.cancel()
        }
    }
}
