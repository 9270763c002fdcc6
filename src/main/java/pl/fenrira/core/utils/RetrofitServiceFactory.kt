/*
 * Builds Retrofit implementations of API interfaces. createService is the Kotlin entry that turns
 * a KClass into a Java class and supplies a default base URL and converter; buildRetrofitService
 * then invokes the converter lambda, attaches a freshly built OkHttp client and creates the
 * service. On that client OkHttp runs the application interceptors in the order added, headers
 * first and logging last, while the network interceptor wraps only calls that reach the network;
 * reads may take up to ten minutes.
 */
package pl.fenrira.core.utils

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import interceptors.AuthInterceptor
import interceptors.ErrorInterceptor
import interceptors.HeadersInterceptor
import interceptors.LoggingInterceptor
import interceptors.RetryInterceptor
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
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
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A lambda rather than a value, so each service build creates its own Gson with these adapters;
 * serializeNulls writes null fields into outgoing JSON instead of omitting them.
 */
private val defaultFactory: () -> Converter.Factory = {
    GsonConverterFactory.create(
        GsonBuilder()
            .registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer())
            .registerTypeAdapter(ContactData::class.java, ContactDataDeserializer())
            .registerTypeAdapter(PaymentStatus::class.java, PaymentStatusDeserializer())
            .registerTypeAdapter(NotificationValue::class.java, NotificationValueDeserializer())
            .registerTypeAdapter(
                FeatureList::class.java, FeatureListDeserializer(
                    listOf("school", "growth"),
                    listOf(SchoolsFeatureDeserializer())
                )
            )
            .registerTypeAdapter(FeatureOptions::class.java, FeatureApiResponse.deserializer)
            .registerTypeAdapter(LocationProvider::class.java, LocationProviderDeserializer())
            .registerTypeAdapter(LatLng::class.java, LatLngDeserializer())
            .serializeNulls()
            .create())
}

fun <T : Any> createService(
    kls: KClass<T>,
    baseUrl: String = "https://api.service.example/v3/",
    factory: () -> Converter.Factory = defaultFactory
): T = buildRetrofitService(kls.java, baseUrl, factory)

fun <T : Any> buildRetrofitService(
    cls: Class<T>,
    baseUrl: String,
    factory: () -> Converter.Factory
): T {
    // Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends with a slash,
    // so any override must keep the trailing slash.
    val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(factory.invoke())
        .client(buildOkHttpClient())
        .build()

    // create accepts only interface types and throws IllegalArgumentException for anything else.
    return retrofit.create(cls)
}

/** The client each built service gets, new on each call. */
fun buildOkHttpClient(): OkHttpClient =
    OkHttpClient.Builder()
        .addNetworkInterceptor(StethoInterceptor())
        .addInterceptor(HeadersInterceptor())
        .addInterceptor(AuthInterceptor())
        .addInterceptor(ErrorInterceptor())
        .addInterceptor(RetryInterceptor())
        .addInterceptor(ApiHostSetting.interceptor())
        .readTimeout(10, TimeUnit.MINUTES)
        .addInterceptor(LoggingInterceptor.create(false))
        .build()
