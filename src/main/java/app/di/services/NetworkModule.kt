/*
 * Builds the settings network stack and the objects that depend on it. createApi produces the
 * Retrofit AccountSettingsApi that createPreferencesRepository needs, and that repository in turn
 * feeds createPreferencesAdapter. The remaining factories wrap the Application in providers for
 * local content and labels, and each call creates new instances.
 */
package app.di.services

import account.VersionProvider
import account.WebContentProvider
import android.app.Application
import app.settings.api.AccountSettingsApi
import app.settings.api.PreferencesResponse
import settings.prefs.PreferencesRepository
import app.settings2.SettingsRepositoryImpl
import accountui.SettingLabelProvider
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import pl.fenrira.core.sync.deserializers.ApiErrorDeserializer
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.ui.interfaces.LabelProvider
import pl.fenrira.core.utils.PreferencesSettingsSource
import pl.fenrira.core.utils.interfaces.AsyncRequest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    /**
     * Gson gets custom deserializers for API errors and preferences results. The client is copied
     * through newBuilder with the ApiHostSetting interceptor added, so the caller's own client is
     * left unchanged. The base URL ends with a slash so relative endpoint paths resolve under v3.
     */
    fun createApi(client: OkHttpClient): AccountSettingsApi{
        return Retrofit.Builder()
            .baseUrl("https://api.portal.example/v3/")
            .addConverterFactory(
                GsonConverterFactory.create(
                GsonBuilder()
                    .registerTypeAdapter(
                        Api2Response.ApiError::class.java, ApiErrorDeserializer()
                    )
                    .registerTypeAdapter(
                        PreferencesResponse.Result::class.java,
                        PreferencesResponse.deserializer
                    )
                    .create()
            ))
            .client(client.newBuilder().addInterceptor(pl.fenrira.core.utils.ApiHostSetting.interceptor()).build())
            .build().create(AccountSettingsApi::class.java)
    }


    fun createLocalStore(application: Application): WebContentProvider {
        return VersionProvider(application)
    }

    fun createUiHelper(application: Application): LabelProvider {
        return SettingLabelProvider(application)
    }

    /**
     * Wraps the repository from createPreferencesRepository as the AsyncRequest used for
     * preferences.
     */
    fun createPreferencesAdapter(preferencesRepository: PreferencesRepository):AsyncRequest {
        return PreferencesSettingsSource(preferencesRepository)
    }

    /**
     * The api argument is the one produced by createApi.
     */
    fun createPreferencesRepository(application: Application,api: AccountSettingsApi): PreferencesRepository {
        return SettingsRepositoryImpl(application, api)
    }
}
