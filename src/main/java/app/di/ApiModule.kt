/*
 * Factory functions that assemble the Retrofit API, credential storage, integrity checker and
 * repositories, where the RegistrationApi from provideAuthApi is meant to be passed into
 * provideAuthRepository. Every function builds a new object per call except provideSyncClient,
 * which delegates to TokenStore.getOrCreate.
 */
package app.di

import android.app.Application
import auth2.FlowRepository
import com.google.gson.GsonBuilder
import app.verify.VerificationRepository
import okhttp3.OkHttpClient
import pl.fenrira.core.feature.auth.common.data.CredentialStorageImpl
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.sync.deserializers.ApiErrorDeserializer
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.utils.interfaces.LegacyApiService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import auth.remote.AuthRepositoryImpl
import pl.fenrira.core.sync.TokenStore
import wk.ApiService
import auth.AuthRepository
import mobileservices.ImageLoaderService
import services.integrity.IntegrityChecker
import app.verify.SessionRepository

object ApiModule {
    fun provideAuthApi(client: OkHttpClient): RegistrationApi {
        // Gson gets ApiErrorDeserializer registered for Api2Response.ApiError so error bodies
        // parse through it; the given client is extended with newBuilder plus the ApiHostSetting
        // interceptor, leaving the caller's client unchanged for other uses.
        return Retrofit.Builder()
            .baseUrl("https://api.community.example/v3/")
            .addConverterFactory(GsonConverterFactory.create(
                GsonBuilder()
                .registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer())
                .create()))
            .client(client.newBuilder().addInterceptor(pl.fenrira.core.utils.ApiHostSetting.interceptor()).build())
            .build()
            .create(RegistrationApi::class.java)
    }

    fun provideCredentialStorage(application: Application): FlowRepository {
        return CredentialStorageImpl(application)
    }

    fun provideIntegrityChecker(application: Application): ImageLoaderService {
        return IntegrityChecker(application)
    }

    fun provideAuthRepository(tokenManager: ApiService, service: LegacyApiService, api: RegistrationApi): AuthRepository {
        // The last argument is the JVM "os.version" system property, which System.getProperty
        // returns as null if it is not set.
        return AuthRepositoryImpl(tokenManager, api, service, System.getProperty("os.version"))
    }

    fun provideFeedRepository(service: LegacyApiService): SessionRepository {
        return VerificationRepository(service)
    }

    /**
     * Returns the shared TokenStore instance rather than a new one per call.
     */
    fun provideSyncClient(application: Application): TokenStore {
        return TokenStore.getOrCreate(application)
    }
}
