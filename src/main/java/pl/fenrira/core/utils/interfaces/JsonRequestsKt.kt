/*
 * Sends requests through ExtendedFetcher, either as a bare post or carrying a JSONObject built by
 * the caller's lambda, and provides a parser that turns the first result element into a
 * JSONObject.
 */
package pl.fenrira.core.utils.interfaces

import org.json.JSONObject

suspend fun postWithoutBody(fetcher: ExtendedFetcher, url: String): Result<Any?> {
    return fetcher.fetchWithArgs(url, arrayOf(Unit))
}

suspend fun postJson(
    fetcher: ExtendedFetcher,
    url: String,
    prepare: JSONObject.() -> Unit
): Result<Any?> {
    val data = JSONObject()
        .apply { prepare(this) }

    return fetcher.fetchWithArgs(url, arrayOf(data))
}

val responseParser: suspend (Array<out Any?>) -> JSONObject? = { result ->
    when {
        result.isEmpty() -> null
        else -> when (val output = result[0]) {
            is JSONObject -> output
            is String -> JSONObject(output)
            else -> {
                // A null element makes the !! throw, and the throw is caught, so only non-null
                // values are logged before null is returned.
                try {
                    timber.log.Timber.d("output=$output, type=${output!!.javaClass}")
                } catch (ignored: NullPointerException) {
                }

                null
            }
        }
    }
}
