/*
 * Wraps one Retrofit call with a callback that can be detached. enqueue stores the call and passes
 * it to the callback, while cancel cancels the call, drops the callback and makes any later
 * enqueue throw. ResponseCallback turns Retrofit's outcomes into onSuccess or onError with a code,
 * body and message.
 */
package pl.fenrira.core.sync

import pl.fenrira.core.sync.responses.Api2Response
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestHandler(
    callback: ResponseCallback
) {

    private var callback: ResponseCallback? = callback
    private var call: Call<Any>? = null
    private var destroyed = false

    fun cancel() {
        call?.cancel()
        call = null
        callback = null
        // After this, enqueue throws IllegalStateException through error().
        destroyed = true
    }

    fun enqueue(call: Call<Any>) {
        if (destroyed) error("Handler is destroyed!")
        this.call = call
        // The callback is non-null here, since only cancel clears it and cancel also sets
        // destroyed.
        call.enqueue(this.callback!!)
    }

    abstract class ResponseCallback : Callback<Any> {
        abstract fun onSuccess(data: Any)
        abstract fun onError(code: Int, body: String?, message: String?)

        override fun onFailure(call: Call<Any>, t: Throwable) {
            // A transport failure has no HTTP status, so it is reported with code 0 and no body.
            onError(0, null, t.message)
        }

        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            val data: Any? = response.body()
            // Only an Api2Response with isOk reaches onSuccess. Any other response, including HTTP
            // errors, goes to onError with the HTTP code and the API error or the body.
            if (data is Api2Response<*> && data.isOk()) {
                onSuccess(data)
            } else {
                val error = (data as? Api2Response<*>)?.error
                // The API error code takes priority over the raw error body in the body argument.
                onError(response.code(), error?.code ?: response.errorBody()?.string(), error?.message)
            }
        }
    }

}
