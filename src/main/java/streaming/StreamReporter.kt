package streaming

import pl.fenrira.core.utils.Delay

/** Reports a user seen in a stream; the report runs as background work. */
interface StreamReporter {
    fun reportUser(userId: Int, message: String, started: Delay): ReportHandle
}

/** One queued report: await its outcome or cancel it. */
interface ReportHandle {
    suspend fun awaitResult(): Result<Unit>
    fun cancel()
}
