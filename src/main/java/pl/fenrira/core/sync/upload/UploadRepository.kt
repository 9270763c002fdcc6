/*
 * Schedules upload work in WorkManager and turns the state of that work into one combined
 * UploadResult stream per key. generateId enqueues a PhotoUploadWorker with input packed by
 * UploadInputConverter and three tags: a shared tag, a random per-process tag and the caller's
 * key. lookup queries work by the same tags, decodes each worker's output or progress with
 * UploadResultConverter, and folds them into a single Progress, Success, Failure or Unknown value.
 * The resulting flows are cached per key and shared on the repository's own scope.
 */
package pl.fenrira.core.sync.upload

import android.app.Application
import androidx.lifecycle.asFlow
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.contract.EventTracker
import app.contract.RequestConfig
import app.contract.RequestFactory
import app.contract.UploadKey
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class UploadRepository(
    application: Application,
    uploadTracker: EventTracker
) : RequestFactory, CoroutineScope {

    companion object {
        /**
         * Random for each class load, so lookup only matches work enqueued by this process, not
         * work left over from an earlier run.
         */
        private val tag = "file_upload:${UUID.randomUUID()}}"

        /**
         * Prefers the final output and falls back to the progress data, so a running worker is
         * read from its progress. Enqueued, blocked or cancelled work maps to null and is dropped
         * by mapNotNull.
         */
        private fun WorkInfo.mapWorkInfo(
            converter: UploadResultConverter
        ): UploadResult? = when (state) {
            WorkInfo.State.SUCCEEDED,
            WorkInfo.State.RUNNING,
            WorkInfo.State.FAILED -> outputData.let(converter::fromData) ?: progress.let(converter::fromData)
            else -> null
        }
    }

    private val tracker: EventTracker = uploadTracker
    /**
     * Holds one shared StateFlow per UploadKey and is guarded by synchronizing on the map itself.
     */
    private val cache = HashMap<UploadKey, StateFlow<UploadResult>>(10)
    private val scope = SupervisorJob()
    private val workManager: WorkManager =  WorkManager.getInstance(application)
    private val inputConverter: UploadInputConverter = UploadInputConverter.DEFAULT
    private val resultConverter: UploadResultConverter = UploadResultConverter.DEFAULT

    /**
     * Combines the Default dispatcher with a SupervisorJob, so one failing shared flow does not
     * cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + scope

    override fun generateId(
        key: String,
        input: RequestConfig
    ): UUID {
        // The request needs a connected network, and it runs as normal work when the expedited
        // quota is used up. Its three tags are exactly the ones lookup queries by.
        val request = OneTimeWorkRequestBuilder<PhotoUploadWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .setInputData(inputConverter.toData(input))
            .addTag("file_upload")
            .addTag(tag)
            .addTag(key)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
        workManager.enqueue(request)

        // Recorded only after enqueueing, with the task id, the provider and the number of files.
        tracker.recordValue(
            input.taskId,
            input.provider,
            input.files.size
        )

        // Returns the WorkManager id of the request; it is not derived from key.
        return request.id
    }

    override fun lookup(key: String): Flow<UploadResult> {
        // Returns the cached flow for this key when one exists; otherwise a new one is built and
        // cached below.
        synchronized(cache) {
            if(cache.containsKey(UploadKey(key))) {
                return cache[UploadKey(key)]!!
            }
        }

        val uploadFlow = flow<UploadResult> {
            // This state lives per run of the upstream block. WhileSubscribed restarts the block
            // after all subscribers leave, so lastRange and runningUploads start fresh then.
            var lastRange = IntRange.EMPTY
            val runningUploads = HashSet<UUID>()
            val workQuery = WorkQuery.Builder
                .fromTags(
                    listOf(
                        "file_upload",
                        tag,
                        key
                    )
                )
                .build()
            // A tag query matches work carrying any of the listed tags, so the filter keeps only
            // work that carries all three.
            val requestsFlow = workManager.getWorkInfosLiveData(workQuery).asFlow().map { workInfo ->
                workInfo.filter { it.tags.containsAll(listOf("file_upload", tag, key)) }.mapNotNull { info ->
                    when {
                        // Work counts only once it has been seen RUNNING here. Work that finishes
                        // before it is ever observed running is ignored.
                        info.state == WorkInfo.State.RUNNING -> {
                            runningUploads.add(info.id)
                            info.mapWorkInfo(resultConverter)
                        }

                        runningUploads.contains(info.id) -> {
                            info.mapWorkInfo(resultConverter)
                        }

                        else -> null
                    }
                }
            }

            emitAll(
                requestsFlow
                    .map { result ->
                        when {
                            // Covers the case where there is no tracked work, or none of it has
                            // decodable data.
                            result.size == 0 -> UploadResult.Unknown
                            else -> {
                                var isProgressing = false
                                val lastDataFiles = mutableListOf<FileResult>()
                                val lastFailure = mutableListOf<Exception?>()
                                var newRange = IntRange(0, 0)
                                // Sums the ranges of all tracked workers. Progress adds current to
                                // the start and size to the end, Success adds its file count to
                                // both, and Failure only keeps its error. For example,
                                // Progress(2,5) followed by a Success of 3 files gives 5..8.
                                result.forEach { request ->
                                    newRange = when (request) {
                                        is UploadResult.Progress -> {
                                            isProgressing = true
                                            IntRange(
                                                newRange.first + request.current,
                                                newRange.last + request.size
                                            )
                                        }

                                        is UploadResult.Success -> {
                                            lastDataFiles.addAll(request.data)
                                            IntRange(
                                                newRange.first + request.data.size,
                                                newRange.last + request.data.size
                                            )
                                        }

                                        is UploadResult.Failure -> {
                                            request.error?.let { lastFailure.add(it) }
                                            newRange
                                        }

                                        UploadResult.Unknown -> newRange
                                    }
                                }
                                // True before anything was reported or when the combined range did not grow past the last one
                                val rangeStalled = lastRange == IntRange.EMPTY
                                        || lastRange.first >= newRange.first
                                        || lastRange.last >= newRange.last
                                // As a worked case, a first Progress(1,4) sees lastRange empty, so
                                // it is stalled but still progressing, and it emits Progress(1,4).
                                // A later single Success of 4 files gives 4..4, which is stalled
                                // since 4 >= 4 and not progressing, so it emits Success and resets
                                // the tracking.
                                when {
                                    // While the range is stalled, any failure wins, and the last
                                    // recorded error is reported.
                                    rangeStalled
                                            && lastFailure.size > 0 -> UploadResult.Failure(lastFailure.filterNotNull().last())
                                    rangeStalled
                                            && !isProgressing
                                            && lastDataFiles.size > 0
                                            && runningUploads.size > 0 -> {
                                        // Reset so that the next batch under the same key starts
                                        // from an empty range and an empty running set.
                                        lastRange = IntRange.EMPTY
                                        runningUploads.clear()
                                        // Carries a new random id each time, along with the files
                                        // from every succeeded worker.
                                        UploadResult.Success(
                                            UUID.randomUUID().toString(),
                                            lastDataFiles
                                        )
                                    }
                                    else -> run {
                                        // Remembered so that the next emission can compare against
                                        // this combined range.
                                        lastRange = newRange
                                        UploadResult.Progress(newRange.first, newRange.last)
                                    }
                                }
                            }
                        }
                    }
                    .flowOn(Dispatchers.Default)
            )
        }
            .stateIn(
                this,
                started = SharingStarted.WhileSubscribed(),
                initialValue = UploadResult.Unknown
            )
            .also {
            // Later calls with the same key return this StateFlow, whose subscribers see Unknown
            // until the first combined value arrives.
            synchronized(cache) {
                val cacheKey = UploadKey(key)
                cache[cacheKey] = it
            }
        }
        return uploadFlow
    }
}
