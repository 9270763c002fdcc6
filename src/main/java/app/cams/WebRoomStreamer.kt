/*
 * Starts a web room stream by posting the start request and waiting for the server's onStartStream
 * reply, then turns the outcome into a Result. A parsed reply gives success, while a timeout or
 * request error gives failure; caller cancellation propagates. A stop request is queued on the
 * cancel handle under the stream id.
 */
package app.cams

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.enqueueBlock
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.postJson
import pl.fenrira.core.utils.interfaces.postWithoutBody
import pl.fenrira.core.utils.interfaces.responseParser

class WebRoomStreamer(private val client: ExtendedFetcher): FilteredItemsLoader {
    override suspend fun applyFilter(params: WebRoomParams, handle: CancelController.CancelHandle): Result<Unit> {
        // If the handle already reports cancel, this fails fast before any request is sent.
        if (handle.cancel()) return Result.failure(CancellationException())

        val streamId = params.streamId
        val title = params.roomTitle
        val tipsEnabled = params.tipsEnabled
        val tipsPurpose = params.tipsPurpose

        return coroutineScope {
            // The queued block posts camsStopStream from a child of this scope, keyed by the
            // stream id.
            handle.enqueueBlock(streamId) {
                launch { postWithoutBody(client, "camsStopStream") }
            }

            try {
                // waits up to 5 s for the server to confirm the stream start
                withTimeout(5000L) {
                    callbackFlow {
                        // The reply listener runs in its own child, alongside the start post
                        // below; each parsed reply sends success, and first() needs only one.
                        launch {
                            client
                                .resolve("onStartStream")
                                .mapNotNull(responseParser)
                                .mapNotNull {
                                    // Replies that fail to deserialize become null and are
                                    // dropped, so a malformed message never ends the wait.
                                    runCatching {
                                        it?.let {
                                            AppHelpers.gson.fromJson(
                                                it.toString(),
                                                CamsPayload.StartStream::class.java
                                            )
                                        }
                                    }.getOrNull()
                                }
                                .collect { trySend(Result.success(Unit)) }
                        }

                        postJson(client, "camsStartStream") {
                            put("streamId", streamId)
                            put("title", title)

                            // A null tipsEnabled sends no tips keys, false sends tipsEnabled only,
                            // and true also adds purpose.
                            tipsEnabled?.let { enabled ->
                                put("tipsEnabled", enabled)

                                if (enabled) {
                                    put("purpose", tipsPurpose)
                                }
                            }
                        }

                        // Keeps the producer open until first() receives the success and cancels
                        // it.
                        awaitClose()
                    }.first()
                }
            } catch (e: Exception) {
                // TimeoutCancellationException is a CancellationException, so only real
                // cancellations are rethrown; a timeout, like a failed post, becomes
                // Result.failure.
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                Result.failure(e)
            }
        }
    }
}
