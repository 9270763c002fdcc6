/*
 * Builds payment networking and billing objects by hand, with no caching, so each call creates a
 * new instance. createPaymentApi produces the Retrofit PaymentApi that the store and repository
 * factories take as input. providePaymentSettings supplies the settings the billing store needs.
 */
package app.network

import android.app.Application
import app.payment.PaymentSettings
import app.payment.RemoteConfigSource
import app.payment.ui.GoogleBillingService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import paymentdata.PaymentRepository
import payment.remote.PaymentApi
import payment.state.PaymentStore
import payment2.PaymentRepositoryImpl
import pl.fenrira.core.feature.payment.data.remote.PaymentResponse
import pl.fenrira.core.feature.payment.data.remote.model.SubscriptionDto
import pl.fenrira.core.sync.deserializers.ApiErrorDeserializer
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.interfaces.LegacyApiService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiModule {

    /**
     * Provide PaymentApi (Retrofit)
     */
    fun createPaymentApi(client: OkHttpClient): PaymentApi {
        // Gson gets custom deserializers for API errors and subscription DTOs and writes null
        // fields instead of omitting them. The given client is copied through newBuilder with a
        // host interceptor added, which leaves the caller's client unchanged.
        return Retrofit.Builder()
            .baseUrl("https://api.app.example/v3/")
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer())
                        .registerTypeAdapter(SubscriptionDto::class.java, PaymentResponse.SubscriptionDeserializer())
                        .serializeNulls()
                        .create()
                )
            )
            .client(client.newBuilder().addInterceptor(pl.fenrira.core.utils.ApiHostSetting.interceptor()).build())
            .build()
            .create(PaymentApi::class.java)
    }


    /**
     * The returned PaymentStore is a GoogleBillingService built from the legacy API, the payment
     * API, the settings and the JSON converter.
     */
    fun providePaymentRepository(
        application: Application,
        api: LegacyApiService,
        paymentApi: PaymentApi,
        paymentSettings: PaymentSettings,
        jsonConverter: JsonConverter
    ): PaymentStore {
        return GoogleBillingService(application, api, paymentApi, paymentSettings, jsonConverter)
    }

    fun provideSubscriptionRepository(api: PaymentApi): PaymentRepository =
            PaymentRepositoryImpl(api)

    /**
     * Each call returns a new RemoteConfigSource.
     */
    fun providePaymentSettings(application: Application): PaymentSettings = RemoteConfigSource()
}
