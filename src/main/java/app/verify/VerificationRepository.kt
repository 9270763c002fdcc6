/*
 * Sends every verification request to one legacy SMS verification endpoint and turns its JSON into
 * results: asking with a phone yields a code, sending phone plus code yields success, and a call
 * with neither yields the SMS address and body. The request runs on the IO dispatcher, and any
 * non-OK status becomes a failure carrying the server's message.
 */
package app.verify

import app.verification.PhoneNumber
import app.verification.SmsMessage
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import pl.fenrira.core.utils.ApiClient2
import retrofit2.Call
import retrofit2.await

class VerificationRepository(
    private val api: LegacyApiService
) : SessionRepository {

    override suspend fun handle(phone: PhoneNumber?): Result<String> = fetchJson(phone, null).map {
        it.optString("code")
    }

    override suspend fun handleWith(phone: PhoneNumber?, code: String?): Result<Boolean> = fetchJson(
        phone,
        code
    ).map {
        // Any OK status counts as success; the body isn't read.
        true
    }

    override suspend fun handleDefault(): Result<SmsMessage> = fetchJson(null, null).map {
        SmsMessage(
            it.optString("sms_address"),
            it.optString("sms_body")
        )
    }

    private suspend fun fetchJson(phone: PhoneNumber?, code: String?): Result<JSONObject> = withContext(
        Dispatchers.IO
    ) {
        val call: Call<GenericJsonApiResponse> = api.verifySms(phone?.address, phone?.area?.code?.toString(), code)
        // Network errors thrown by await aren't caught here and propagate to the caller.
        val response = call.await()

        return@withContext if (ApiClient2.isStatusOk(response.json)) {
            Result.success(response.json)
        } else {
            Result.failure(
                IllegalStateException(
                    response.json.optString("errorMessage", null)
                        ?: response.json.optString("errorInfo", null)
                        ?: response.json.optString("info", null)
                        ?: "Unknown error"
                )
            )
        }
    }
}
