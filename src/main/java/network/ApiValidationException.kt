package network

import com.google.gson.GsonBuilder
import okhttp3.ResponseBody
import pl.fenrira.core.sync.deserializers.ApiErrorDeserializer
import pl.fenrira.core.sync.responses.Api2Response

/** A request the server refused for its fields: each entry names a field and what is wrong with it. */
class ApiValidationException(val errors: Map<String, Api2Response.ApiError>) : Exception(errors.values.firstOrNull()?.message) {
    companion object {
        private val gson = GsonBuilder().registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer()).create()

        /** The field errors of a refused answer's body (an Api2Response with errors), or null when it names none. */
        fun from(body: ResponseBody?): ApiValidationException? =
            runCatching { gson.fromJson(body?.charStream(), Api2Response::class.java)?.errors }.getOrNull()
                ?.takeIf { it.isNotEmpty() }?.let { ApiValidationException(it) }
    }
}
