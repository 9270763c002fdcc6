package pl.fenrira.core.utils

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import interceptors.LoggingInterceptor
import interceptors.OAuthInterceptor
import interceptors.PersistentCookieNetworkInterceptor
import interceptors.UserAgentNetworkInterceptor
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import pl.fenrira.core.models.ContactData
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureOptions
import pl.fenrira.core.models.LatLng
import pl.fenrira.core.models.LocationProvider
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.sync.deserializers.ApiErrorDeserializer
import pl.fenrira.core.sync.deserializers.ContactDataDeserializer
import pl.fenrira.core.sync.deserializers.FeatureListDeserializer
import pl.fenrira.core.sync.deserializers.LatLngDeserializer
import pl.fenrira.core.sync.deserializers.LocationProviderDeserializer
import pl.fenrira.core.sync.deserializers.NotificationValueDeserializer
import pl.fenrira.core.sync.deserializers.PaymentStatusDeserializer
import pl.fenrira.core.sync.deserializers.SchoolsFeatureDeserializer
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.FeatureApiResponse
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Process-wide singleton; the private constructor means every caller shares one OkHttp client,
 * cookie store and Retrofit service built from the instance.
 */
class ApiClient private constructor() {

    companion object {

        /**
         * lazy uses the synchronized mode by default, so concurrent first calls still build only
         * one client.
         */
        private val clientLazy = lazy { ApiClient() }

        @JvmStatic
        val instance: ApiClient
            get() = clientLazy.value

        /** Blocking calls of the old AsyncTasks; each returns the response JSON, or null on failure. */
        @JvmStatic fun deleteFriend(userId: Int) = legacyJson { deleteFriend(userId.toString()) }
        @JvmStatic fun acceptFriend(userId: Int) = legacyJson { acceptFriend(userId.toString()) }
        @JvmStatic fun rejectFriend(userId: Int) = legacyJson { rejectFriend(userId.toString()) }
        @JvmStatic fun addRelation(userId: Int, relation: String) = legacyJson { addFriend(userId.toString(), relation) }
        @JvmStatic fun addToBlacklist(userId: Int) = statusJson { addToBlackList(userId) }
        @JvmStatic fun removeFromBlacklist(userId: Int) = statusJson { removeFromBlackList(userId) }
        @JvmStatic fun reportUser(userId: Int, reason: String?) = statusJson { reportUser(userId, reason, 0) }
        @JvmStatic fun getGiftList(userId: Int) = legacyJson { getGifts(userId) }
        @JvmStatic fun verifyPhone(phoneNumber: String?, country: String?, verifyCode: String?) = legacyJson { verifySms(phoneNumber, country, verifyCode) }
        /** Old numbered requests; 30 draws a random gift. Unknown numbers answer null. */
        @JvmStatic fun request(code: Int, auth: Boolean) = if (code == 30) legacyJson { getRandomGift() } else null

        @JvmStatic fun keepAlive(lng: Double, lat: Double, accuracy: Float, provider: String?, system: String?) =
            legacyJson { keepAliveJson(lng, lat, accuracy, provider, system) }
        /** Online ids among the comma-joined ones, under "online". */
        @JvmStatic fun getOnlineStatus(ids: String) = legacyJson { checkOnline(ids) }
        @JvmStatic fun isResponseOk(json: JSONObject?) = json?.optString("status") == "OK"
        /** The server's check of a store purchase made for [transactionId] (for [userId]). */
        @JvmStatic fun verifyPurchase(json: String?, signature: String?, transactionId: Int, userId: Int) =
            legacyJson { verifyPayment(json, signature, transactionId, userId) }
        /** The contact card of a talk partner, in the old contact shape, from the message metadata. */
        @JvmStatic fun getContact(userId: Int): JSONObject? = try {
            instance.api.getUserMetadata(userId).execute().body()?.takeIf { it.isOk() }?.getData()?.let { metadata ->
                JSONObject().put("status", "OK").put("contact", JSONObject().put("id", metadata.id).put("login", metadata.login)
                    .put("foto_id", 0).put("star", metadata.star).put("sex", metadata.gender ?: "").put("online", metadata.isOnline)
                    .put("messagesNew", 0).put("messages", 0).put("datetimeStamp", 0).put("av_url", metadata.avatar ?: ""))
            }
        } catch (e: Exception) { null }

        /** The log-in of the older log-in screen: the session JSON (status, sessid, counters, filter ...), as the app's log-in sends it. */
        @JvmStatic fun login(userName: String?, password: String?) = legacyJson { login(userName, password, System.getProperty("os.version")) }
        /**
         * Facebook log-in as the app's sign-in does it: registration/facebook names the account tied to the token (its
         * login and hash), whose session user/login then answers; null when the token is tied to no account or refused.
         */
        @JvmStatic fun loginWithFacebook(accessToken: String?): JSONObject? = try {
            app.di.ApiModule.provideAuthApi(OkHttpClient()).registerWithFacebook(accessToken).execute().body()?.result
                ?.takeIf { it.login != null && it.hash != null }?.let { account -> legacyJson { loginWithHash(account.login, account.hash) } }
        } catch (e: Exception) { null }
        /**
         * The photos of the Instagram account whose token the Instagram sign-in gave, from Instagram's own API (as the
         * Facebook photos come from Facebook's), in the old shape: status OK and the photo URLs under "photos".
         */
        @JvmStatic fun getInstagramPhotos(accessToken: String): JSONObject? = try {
            val url = "https://api.instagram.com/v1/users/self/media/recent/".toHttpUrl().newBuilder()
                .addQueryParameter("access_token", accessToken).build()
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val photos = JSONArray()
                val media = JSONObject(response.body!!.string()).optJSONArray("data") ?: JSONArray()
                for (i in 0 until media.length()) {
                    media.optJSONObject(i)?.optJSONObject("images")?.optJSONObject("standard_resolution")
                        ?.optString("url")?.takeIf { it.isNotEmpty() }?.let { photos.put(it) }
                }
                JSONObject().put("status", "OK").put("photos", photos)
            }
        } catch (e: Exception) { null }

        private fun legacyJson(call: LegacyApiService.() -> Call<GenericJsonApiResponse>): JSONObject? =
            try { ApiClient2.getInstance().api.call().execute().body()?.json } catch (e: Exception) { null }

        /** The v3 calls answer with no body: success reads as status OK. */
        private fun statusJson(call: ApiService.() -> Call<Unit>): JSONObject? =
            try { JSONObject().put("status", if (instance.api.call().execute().isSuccessful) "OK" else "ERROR") } catch (e: Exception) { null }

        /** Imports the Instagram photos at these URLs to the user's gallery. */
        @JvmStatic fun uploadInstagramPhotos(urls: ArrayList<String>) = legacyJson { uploadInstagramPhotos(urls.joinToString(",")) }
        /** One page of the Google user's photos, read by the server with the user's tokens: status OK with
         *  "data" (each with "source" and "picture" lists), or ERROR with "code" (101 no more, 102 none, 103 refused). */
        @JvmStatic fun fetchGooglePhotos(idToken: String?, accessToken: String?, googleUserId: String?, page: Int, limit: Int) =
            legacyJson { getGooglePhotos(idToken, accessToken, googleUserId, page, limit) }
    }

    val api: ApiService

    init {
        // Stetho is a network interceptor and so sees the request after the application
        // interceptors added below have run; those run in the order they are added.
        val okHttpBuilder = OkHttpClient.Builder()
                .addNetworkInterceptor(StethoInterceptor())
                .addInterceptor(LoggingInterceptor())
                .addInterceptor(UserAgentNetworkInterceptor())
                .addInterceptor(PersistentCookieNetworkInterceptor())
                .addInterceptor(ApiHostSetting.interceptor())
                .readTimeout(10, TimeUnit.MINUTES)

        // Added last, so it runs after logging, user agent and cookie interceptors have seen the
        // request.
        okHttpBuilder.addInterceptor(OAuthInterceptor.create(false))

        val okHttp = okHttpBuilder.build()

        val gsonBuilder = GsonBuilder()
                .registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer())
                .registerTypeAdapter(ContactData::class.java, ContactDataDeserializer())
                .registerTypeAdapter(PaymentStatus::class.java, PaymentStatusDeserializer())
                .registerTypeAdapter(NotificationValue::class.java, NotificationValueDeserializer())
                .registerTypeAdapter(FeatureList::class.java,
                        FeatureListDeserializer(listOf("school", "growth"), listOf(SchoolsFeatureDeserializer())))
                .registerTypeAdapter(FeatureOptions::class.java, FeatureApiResponse.deserializer)
                .registerTypeAdapter(LocationProvider::class.java, LocationProviderDeserializer())
                .registerTypeAdapter(LatLng::class.java, LatLngDeserializer())
                .serializeNulls()
        val gson = gsonBuilder.create()

        val retrofit = Retrofit.Builder()
                .baseUrl("https://api.service.example/v3/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttp)
                .build()

        api = retrofit.create(ApiService::class.java)
    }

    /** The client error log is a call of the same service (CamNativeActivity's player errors). */
    val logApi: ApiService
        get() = api
}
