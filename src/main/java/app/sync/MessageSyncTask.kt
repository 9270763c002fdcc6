/*
 * Fetches one disappearing message by its id and reports the outcome to an ErrorListener through
 * onError, whether it succeeded or failed. close cancels the request still in flight through the
 * CancelController.
 */
package app.sync

import pl.fenrira.core.models.MessageData
import pl.fenrira.core.sync.ErrorReporter
import pl.fenrira.core.sync.responses.GetMessageApiResponse
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.enqueueBlock
import pl.fenrira.core.utils.interfaces.ApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Closeable
import java.util.NoSuchElementException

class MessageSyncTask(private val api: ApiService, private val message: MessageData) : ErrorReporter, Closeable {

    private val scope = CancelController()

    override fun fetch(callback: ErrorReporter.ErrorListener) {
        val messageId = message.metadata?.id
        // If the message has no metadata id, a NoSuchElementException is reported and no request
        // is made.
        if (messageId == null) {
            callback.onError(message = null, throwable = NoSuchElementException("Invalid message."))
            return
        }
        val dataCall = api.getDisappearingMessage(messageId)
        // The cancel action is registered before enqueueing, so close always reaches this call.
        scope.handle.enqueueBlock {
            dataCall.cancel()
        }
        dataCall.enqueue(object : Callback<GetMessageApiResponse> {
            override fun onResponse(
                call: Call<GetMessageApiResponse>,
                response: Response<GetMessageApiResponse>
            ) {
                // A response without a body, including an error status, yields a null message and
                // a null throwable.
                val result = response.body()?.result
                // Success is also reported through onError, with a null throwable.
                callback.onError(message = result?.message, throwable = null)
            }
            override fun onFailure(call: Call<GetMessageApiResponse>, t: Throwable) {
                callback.onError(message = null, throwable = t)
            }
        })
    }

    override fun close() {
        scope.cancel()
    }
}
