/*
 * Builds the app's dependency graph as a set of factory functions, each returning one collaborator
 * from the arguments it is given. The caller wires the outputs together. provideHttpClient feeds
 * provideRetrofitService, and the LegacyApiService from provideApiService feeds the session,
 * keep-alive, sync-worker and event-syncer factories. provideSessionProvider, provideStarSync and
 * provideLogger together supply provideSessionKeeper. Some functions hand back object
 * declarations, so every call yields the same instance. Others construct a new object per call,
 * leaving sharing and scoping to whoever invokes them.
 */
package app.di2

import android.app.Application
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import app.coroutines.CoroutineScope
import wk.DecisionUpdater
import wk.ProposalSync
import app.events.AnalyticsEventSyncer
import app.events.ApiEventSyncer
import app.events.CompositeEventSyncer
import app.events.EventSyncer
import app.interceptors.AuthInterceptor
import app.interceptors.CacheInterceptor
import app.interceptors.HeaderInterceptor
import app.interceptors.LoggingInterceptor
import app.interceptors.RetryInterceptor
import app.location.LocationConfig
import app.location.LocationProvider
import app.location.LocationTracker
import app.policies.AgeBasedDelayPolicy
import app.policies.BackoffPolicy
import app.policies.CachePolicy
import app.policies.DefaultRetryPolicy
import app.policies.DelayPolicy
import app.policies.ErrorLoggingPolicy
import app.policies.NetworkRetryStrategy
import app.policies.NoOpCachePolicy
import app.policies.RetryPolicy
import app.policies.RetryStrategy
import app.policies.SessionPolicy
import app.policies.SocketBackoffPolicy
import app.policies.SocketErrorLoggingPolicy
import app.policies.SocketSessionPolicy
import app.proposals.ProposalRepository
import app.repositories.ProfileRepository
import pl.fenrira.core.utils.interfaces.SessionRepository
import app.stars.StarRepository
import app.uploads.UploadTracker
import app.uploads.UploadTrackerImpl
import app.uploads.Uploader
import app.uservote.UserVoteRepository
import app.yesno.YesNoRepository
import socket.manager.DefaultSessionProvider
import socket.manager.SessionSource
import socket.manager.SocketManager
import socket.manager.SocketSession
import pl.fenrira.core.feature.user_vote.data.local.UserVoteDatabase
import pl.fenrira.core.models.ContactData
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureOptions
import pl.fenrira.core.models.LatLng
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.sync.DecisionSync
import pl.fenrira.core.sync.KeepAliveSync
import pl.fenrira.core.sync.OnlineStatusUpdater
import pl.fenrira.core.sync.ProfileDecisionSync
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
import pl.fenrira.core.sync.upload.UploadRepository
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ConnectivityMonitor
import pl.fenrira.core.utils.InvalidMessageFilter
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.SessionManager
import pl.fenrira.core.utils.SessionTimerImpl
import pl.fenrira.core.utils.SystemConnectivityMonitor
import pl.fenrira.core.utils.TimeLogger
import pl.fenrira.core.utils.UserBlockedFilter
import pl.fenrira.core.utils.UserVoteSyncManager
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.analytics.FirebaseEventTracker
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.KeepAliveManager
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.LocationSync
import pl.fenrira.core.utils.interfaces.Logger
import pl.fenrira.core.utils.interfaces.SessionClient
import pl.fenrira.core.utils.interfaces.SessionKeeper
import pl.fenrira.core.utils.interfaces.SessionTimer
import pl.fenrira.core.utils.interfaces.SyncWorker
import pl.fenrira.core.utils.interfaces.TimeProvider
import pl.fenrira.core.utils.interfaces.UserVoteSync

/**
 * The object holds no fields, so it never caches what it builds; calling a constructing factory
 * twice gives two independent instances.
 */
object AppModule2 {

    /**
     * The SessionSource is created from the Application, wrapped in DefaultSessionProvider, and
     * later consumed by provideSessionKeeper.
     */
    fun provideSessionProvider(app: Application): SocketSession.SessionProvider {
        return DefaultSessionProvider(SessionSource(app))
    }

    fun provideStarRepository(): StarRepository {
        return ServiceLocator.starRepository()
    }


    /**
     * DefaultRetryPolicy, like ServerClock, UserBlockedFilter, NetworkRetryStrategy and the other
     * policy objects returned below, is passed back directly with no arguments, so all callers
     * share it.
     */
    fun provideRetryPolicy(): RetryPolicy {
        return DefaultRetryPolicy
    }

    fun provideTimeProvider(): TimeProvider {
        return ServerClock
    }

    /**
     * A fresh tracker is built per call; its EventTracker and SessionClient normally come from
     * provideAppEventsTracker and provideSessionClient.
     */
    fun provideUploadTracker(appEventsTracker: EventTracker, sessionClient: SessionClient, timeProvider: TimeProvider): UploadTracker {
        return UploadTrackerImpl(appEventsTracker, sessionClient, timeProvider)
    }


    fun provideInvalidMessageFilter(): InvalidMessageFilter {
        return UserBlockedFilter
    }




    /**
     * Each call builds its own Gson and Retrofit pair around the supplied client, so every request
     * through the returned ApiService passes that client's interceptors. The type adapters replace
     * Gson's reflective handling for the listed model types. serializeNulls makes null fields
     * appear explicitly in serialized JSON instead of being dropped. The base URL ends with a
     * slash, which Retrofit requires so that relative endpoint paths resolve beneath it.
     */
    fun provideRetrofitService(client: OkHttpClient): ApiService{

        // Build Gson
        val gson = GsonBuilder()
            .registerTypeAdapter(Api2Response.ApiError::class.java, ApiErrorDeserializer())
            .registerTypeAdapter(ContactData::class.java, ContactDataDeserializer())
            .registerTypeAdapter(PaymentStatus::class.java, PaymentStatusDeserializer())
            .registerTypeAdapter(NotificationValue::class.java, NotificationValueDeserializer())
            .registerTypeAdapter(
                FeatureList::class.java,
                FeatureListDeserializer(
                    listOf("school", "growth"),
                    listOf(SchoolsFeatureDeserializer())
                )
            )
            .registerTypeAdapter(FeatureOptions::class.java, FeatureApiResponse.deserializer)
            .registerTypeAdapter(LocationProvider::class.java, LocationProviderDeserializer())
            .registerTypeAdapter(LatLng::class.java, LatLngDeserializer())
            .serializeNulls()
            .create()

        // Build Retrofit
        return Retrofit.Builder()
            .baseUrl("https://api.service.example/v3/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
            .create(ApiService::class.java)
    }


    /**
     * Creates a new tracker for the given Application on each call; the upload tracker and event
     * syncer both take this type.
     */
    fun provideAppEventsTracker(application: Application): EventTracker{
        return FirebaseEventTracker(application)
    }

    /**
     * Reads the same applicationScope property as provideMainScope, so the two scope providers are
     * not independent sources.
     */
    fun provideAppScope(): CoroutineScope {
        return pl.fenrira.core.extensions.applicationScope
    }

    fun provideDelayPolicy(timeProvider: TimeProvider): DelayPolicy {
        return AgeBasedDelayPolicy(timeProvider)
    }

    fun provideAppDatabase(app: Application): AppDatabase{
        return AppDatabase.getInstance2(app)
    }

    /**
     * DecisionSync takes the updater first, so the constructor argument order differs from this
     * function's parameter order.
     */
    fun provideProposalSync(proposalRepository: ProposalRepository, sessionClient: SessionClient, decisionUpdater: DecisionUpdater): ProposalSync {
        return DecisionSync(decisionUpdater, proposalRepository, sessionClient)
    }

    /**
     * The ProfileRepository passed in is the only dependency, and the result is what
     * provideProposalSync expects as its updater.
     */
    fun provideDecisionUpdater(profileRepository: ProfileRepository): DecisionUpdater {
        return ProfileDecisionSync(profileRepository)
    }


    fun provideRetryStrategy(): RetryStrategy {
        return NetworkRetryStrategy
    }


    /**
     * A new UploadRepository is built from the Application and tracker; the tracker usually comes
     * from provideUploadTracker.
     */
    fun provideUploader(application: Application, uploadTracker: UploadTracker): Uploader {
        return UploadRepository(application, uploadTracker)
    }

    fun provideErrorLoggingPolicy(): ErrorLoggingPolicy {
        return SocketErrorLoggingPolicy
    }

    /**
     * LocationTracker gets a default LocationConfig and reads time from ServerClock directly, not
     * from a TimeProvider parameter.
     */
    fun provideLocationSync(sessionClient: SessionClient, locationProvider: LocationProvider): LocationSync {
        return LocationTracker(locationProvider, LocationConfig(), ServerClock, sessionClient)
    }

    /**
     * All four collaborators are passed straight through to UserVoteSyncManager in the same order
     * as the parameters.
     */
    fun provideUserVoteSync(app: Application, sessionClient: SessionClient, yesNoRepository: YesNoRepository, userVoteRepository: UserVoteRepository): UserVoteSync {
        return UserVoteSyncManager(app, sessionClient, yesNoRepository, userVoteRepository)
    }

    /**
     * OkHttp runs application interceptors in the order added: header, auth, retry, cache, then
     * logging. The Stetho network interceptor runs after all of them, nearest the connection, so
     * it sees the request as finally sent. Only the read timeout is raised, to ten minutes;
     * connect and write timeouts keep OkHttp's defaults.
     */
    fun provideHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(AuthInterceptor())
            .addInterceptor(RetryInterceptor())
            .addInterceptor(CacheInterceptor())
            .addInterceptor(LoggingInterceptor.LoggingLevel.levelFor(false))
            .readTimeout(10L, TimeUnit.MINUTES)
            .build()
    }

    fun provideConnectivityMonitor(): ConnectivityMonitor{
        return SystemConnectivityMonitor
    }


    /**
     * The keep-alive manager built here is what provideSessionKeeper takes as its second argument.
     */
    fun provideStarSync(app: Application, starRepository: StarRepository, service: LegacyApiService): KeepAliveManager{
        return KeepAliveSync(app, starRepository, service)
    }


    /**
     * TimeLogger is given the injected TimeProvider, so log timestamps follow whichever clock
     * provideTimeProvider supplies.
     */
    fun provideLogger(timeProvider: TimeProvider): Logger{
        return TimeLogger(timeProvider)
    }


    fun provideSessionPolicy(sessionRepository: SessionRepository): SessionPolicy{
        return SocketSessionPolicy(sessionRepository)
    }


    /**
     * SessionTimerImpl takes the client before the scope, the reverse of this function's
     * parameters.
     */
    fun provideSessionTimer(scope: CoroutineScope, sessionClient: SessionClient): SessionTimer{
        return SessionTimerImpl(sessionClient, scope)
    }


    fun provideBackoffPolicy(): BackoffPolicy{
        return SocketBackoffPolicy
    }


    /**
     * The updater receives five DAOs from AppDatabase and one from UserVoteDatabase, so both
     * databases must be available before this is called.
     */
    fun provideSyncWorker(database: AppDatabase, userVoteDatabase: UserVoteDatabase, service: LegacyApiService): SyncWorker{
        return OnlineStatusUpdater(
            service,
            15,
            database.userDao(),
            database.photoDao(),
            database.friendDao(),
            database.visitDao(),
            database.chatDao(),
            userVoteDatabase.getUserVoteDao()
        )
    }


    fun provideCachePolicy(): CachePolicy{
        return NoOpCachePolicy
    }


    /**
     * The composite wraps the API-backed syncer first and the analytics syncer second, both built
     * fresh on each call.
     */
    fun provideEventSyncer(appEventsTracker: EventTracker, service: LegacyApiService): EventSyncer{
        return CompositeEventSyncer(
            ApiEventSyncer(service), AnalyticsEventSyncer(appEventsTracker)
        )
    }

    fun provideMainScope(): CoroutineScope {
        return pl.fenrira.core.extensions.applicationScope
    }

    /**
     * The legacy service comes from ApiClient2's instance, not from the client and Retrofit built
     * by provideHttpClient and provideRetrofitService.
     */
    fun provideApiService(): LegacyApiService{
        return  ApiClient2.getInstance().service
    }


    /**
     * The SessionManager produced here is the SessionClient that the upload, proposal, location,
     * vote and timer factories expect.
     */
    fun provideSessionClient(application: Application, service: LegacyApiService): SessionClient{
        return SessionManager(application, service)
    }


    /**
     * Combines the socket session provider, keep-alive manager and logger into the socket-backed
     * SessionKeeper.
     */
    fun provideSessionKeeper(provider: SocketSession.SessionProvider, keepAliveManager: KeepAliveManager, logger: Logger): SessionKeeper{
        return SocketManager(provider, keepAliveManager, logger)
    }


}
