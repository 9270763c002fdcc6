package pl.renlabex.app

import accountui.AppVersionViewModel
import accountui.AccountSuspendFragmentInjector
import accountui.ChangePasswordFragmentInjector
import account.AccountDeletion
import account.AccountSuspender
import account.ContactRemover
import app.contacts2.ContactRemovalScheduler
import pl.fenrira.core.feature.settings.presentation.AccountSuspendFragment
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel
import account.CredentialDataSwitcher
import account.CredentialLoginUpdater
import account.GetAccountSettingsUseCase
import app.session2.SessionLogout
import app.validation.SessionUniquenessValidator
import pl.fenrira.core.feature.settings.presentation.ChangePasswordFragment
import pl.fenrira.core.feature.settings.presentation.SettingsViewModel2
import app.AppServices
import app.cams.LiveRoomsFlow
import app.comments.LiveTipRepository
import app.contract.ComponentProvider
import app.feature.WebcamRoomsViewModel
import entrypoints.BlacklistWorkerComponent
import entrypoints.KeepAliveWorkerComponent
import injection.WorkerEntryPoint
import payment.BuyStarFragmentInjector
import pl.fenrira.core.feature.messaging.presentation.MessagingService
import pl.fenrira.core.feature.messaging.presentation.MessagingServiceInjections
import pl.fenrira.core.feature.messaging.presentation.MessagingServiceInjector
import pl.fenrira.core.feature.payment.presentation.BuyStarFragment
import pl.fenrira.core.feature.payment.presentation.BuyStarFragmentInjections
import pl.fenrira.core.feature.payment.presentation.PaymentPresenter
import pl.fenrira.core.utils.ExceptionDataMapper
import pl.fenrira.core.utils.TaskResultConverter
import pl.fenrira.core.utils.interfaces.ChatDataSource
import pl.renlabex.app.ui.fragments.LiveRoomsFieldSetter
import pl.renlabex.app.ui.fragments.LiveRoomsFragment
import pl.renlabex.app.ui.fragments.LiveRoomsInjector
import pl.renlabex.app.ui.fragments.NewestPhotosFieldSetter
import pl.renlabex.app.ui.fragments.NewestPhotosFragment
import pl.renlabex.app.ui.fragments.NewestPhotosInjector
import android.app.Activity
import android.app.Application
import android.app.Service
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.comments.UserRepository
import app.contract.UploadEventReporter
import app.di.ApiServiceProvider
import app.di.AuthDataProvider
import app.di.AuthRepositoryProvider
import app.di.CoreServiceProvider
import app.di.services.ProfileModule
import app.di.services.ResourceModule
import app.di.services.SessionModule
import app.di.services.WebModule
import app.di2.AppModule
import app.di3.VoteModule
import app.feature.SessionViewModel
import app.feed.AnalyticsGateway
import app.feed.ApiPushEventTracker
import app.feed.CompositeTracker
import app.feed.NotificationSinkFactory
import app.feed.NotificationLinkHandler
import app.feed.NotificationService
import app.feed.PrivateMessageHandler
import app.feed.ProfileLinkHandler
import app.feed.PushEventTracker
import app.feed.StarActionHandler
import app.feed.TalkHandler
import app.flags.ServiceRegistry
import app.flags.SignInViewModel
import app.injection.HomeFragmentBinder
import app.injection.HomeFragmentInjector
import app.location.Configuration
import app.location.LocationTracker
import app.login.LoginViewModel
import app.notify.NotificationSender
import app.ui.binding.SnackbarNotificationPresenter
import pl.fenrira.core.services.FCMListenerFieldSetters
import pl.fenrira.core.services.FCMListenerInjector
import pl.fenrira.core.services.FCMListenerService
import app.payment.ui.GoogleBillingService
import standin.billing.StoreStandIn
import app.profile.LoginFragmentInjector
import app.profile.LoginInjector
import app.profile.UserDataFragmentBinder
import app.profile.UserDataFragmentInjector
import app.feature.UserDataViewModel
import pl.fenrira.core.ui.fragments.UserDataFragment
import app.solnotix.RateUsDialog
import app.solnotix.RateUsDialogFieldInjector
import app.solnotix.RateUsDialogInjector
import app.solnotix.PreferenceFieldInjector
import app.solnotix.PreferenceFragmentInjector
import app.solnotix.ReactionUpdateDialog
import pl.fenrira.core.utils.DecisionStore
import app.resources.AppFieldSetters
import app.upload.UploadCallback
import app.upload.UploadPresenter
import app.messaging.room.SendRepository
import app.di.core.DatabaseModule
import app.di.core.CoreModule
import app.di.core.SettingsModule
import kotlinx.coroutines.CoroutineScope
import pl.fenrira.core.extensions.getApplicationScope
import app.verify.RegisterAnalytics
import app.verify.VerificationAnalytics
import app.verify.SmsCodeReceiver
import app.verify.SmsIntentLauncher
import app.verify.VerificationRepository
import app.injection.RegisterHostBinder
import app.injection.RegisterHostInjector
import app.register.BirthdayFragmentFieldInjector
import app.register.BirthdayFragmentMembersInjector
import app.register.EmailFragmentFieldInjector
import app.register.EmailFragmentMembersInjector
import app.register.FirstNameFragmentFieldInjector
import app.register.FirstNameFragmentMembersInjector
import app.register.GenderFragmentFieldInjector
import app.register.GenderFragmentMembersInjector
import app.register.LoginFragmentFieldInjector
import app.register.LoginFragmentMembersInjector
import app.register.ManualVerificationFragmentMembersInjector
import app.register.PasswordFragmentFieldInjector
import app.register.PasswordFragmentMembersInjector
import app.register.SsoFragmentFieldInjector
import app.register.SsoFragmentMembersInjector
import pl.fenrira.core.feature.auth.register.presentation.RegisterSSOFragment
import app.verify.AccountPickerFactory
import pl.fenrira.core.feature.auth.register.presentation.SelectBirthdayFragment
import pl.fenrira.core.feature.auth.register.presentation.SelectEmailFragment
import pl.fenrira.core.feature.auth.register.presentation.SelectFirstNameFragment
import pl.fenrira.core.feature.auth.register.presentation.SelectGenderFragment
import pl.fenrira.core.feature.auth.register.presentation.SelectLoginFragment
import pl.fenrira.core.feature.auth.register.presentation.SelectPasswordFragment
import pl.fenrira.core.feature.homepage.presentation.RegisterHostFragment
import app.register.VerificationFragmentMembersInjector
import auth.AccountVerifier
import auth2.AuthenticatorSource
import pl.fenrira.core.feature.auth.register.presentation.AutoVerificationFragment
import pl.fenrira.core.feature.auth.register.presentation.AutoVerificationInjector
import pl.fenrira.core.feature.auth.register.presentation.ManualVerificationFragment
import pl.fenrira.core.feature.auth.register.presentation.ManualVerificationFragmentInjector
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel2
import auth.AuthOperation
import auth.LoginInteractor
import auth2.AuthApi
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.components.ViewWithFragmentComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent
import fragment.FragmentInjector
import fragment.InjectionFieldSetter
import fragment.PhotoGalleryDialog
import fragment.PhotoGalleryViewModel
import injection.GeneratedInjector
import javax.inject.Provider
import location2.LocationRepository
import app.session.SessionRefresher
import app.validation.AgeValidator
import app.validation.EmailValidator
import app.validation.GenderValidator
import app.validation.LoginValidator
import app.validation.PasswordValidator
import app.validation.RegulationsValidator
import app.validation.UsernameValidator
import auth.AuthRepository
import mobileservices.ImageLoaderService
import pl.fenrira.core.feature.auth.register.presentation.RegisterViewModel
import standin.integrity.IntegrityStandIn
import standin.signin.PlayServicesStandIn
import standin.signin.SignInStandIn
import app.injection.ShareLocationInjector
import pl.fenrira.core.feature.homepage.presentation.HomepageViewModel
import pl.fenrira.core.feature.homepage.presentation.ShareLocationFragment
import okhttp3.OkHttpClient
import pl.fenrira.core.feature.homepage.presentation.HomeFragment
import pl.fenrira.core.models.User
import pl.fenrira.core.notification.internal.data.ActivityNotificationContent
import pl.fenrira.core.notification.internal.data.InternalNotificationProvider
import pl.fenrira.core.notification.internal.data.MessageNotificationContent
import pl.fenrira.core.notification.internal.data.NotificationTextSource
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.services.NodeServiceFieldSetters
import pl.fenrira.core.services.NodeServiceInjector
import pl.fenrira.core.sync.OnlineStatusUpdater
import pl.fenrira.core.sync.KeepAliveSync
import pl.fenrira.core.sync.upload.UploadRepository
import pl.fenrira.core.ui.IntroActivity
import pl.fenrira.core.ui.IntroActivityInjector
import pl.fenrira.core.ui.IntroCallback
import pl.fenrira.core.ui.fragments.LoginFragment
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.ApiHostSetting
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.LoginAwareExecutor
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.SessionManager
import pl.fenrira.core.utils.SessionSignals
import pl.fenrira.core.utils.TimeLogger
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.UiEventListener
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.analytics.FirebaseEventTracker
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.renlabex.app.ui.MainActivity
import pl.renlabex.app.ui.MainActivityFieldInjector
import pl.renlabex.app.ui.MainActivityInjector
import pl.renlabex.app.ui.NavigationActivity2
import pl.renlabex.app.ui.NavigationActivityFieldInjector
import pl.renlabex.app.ui.NavigationActivityInjector
import services.integrity.PlayServicesAvailability
import socket.manager.DefaultSessionProvider
import socket.manager.SessionSource
import socket.manager.SocketManager
import settings.prefs.PreferencesRepository

/**
 * The application component that Hilt_MyApp builds, written by hand over the checked-in modules and
 * factories: singletons are made once here; activity, fragment, view, view-model and service
 * components are made per instance, with the entry points the hilt-android runtime casts them to.
 */
class DaggerAppComponent private constructor(module: ApplicationContextModule) :
    GeneratedComponent, SingletonComponent, GeneratedInjector, ServiceLocator.Dependencies, app.contract.ServiceLocator,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint, AppServices, KeepAliveWorkerComponent,
    BlacklistWorkerComponent, WorkerEntryPoint, ComponentProvider,
    app.actions.NotificationRegistryComponent, app.actions.ReceiverComponent, injection.GiftedStarReceiverInjector,
    app.actions.AppEntryPoint, pl.fenrira.core.utils.AppComponent {

    class Builder internal constructor() {
        private var module: ApplicationContextModule? = null

        fun applicationContextModule(module: ApplicationContextModule): Builder = apply { this.module = module }

        fun build(): DaggerAppComponent =
            DaggerAppComponent(checkNotNull(module) { "ApplicationContextModule must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    private val application: Application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(module)

    // ---- singletons, each made once on first use ----

    // The session travels as the stored session's token and as the legacy client's cookie, as in ApiClient.
    private val okHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(interceptors.UserAgentNetworkInterceptor())
            .addInterceptor(interceptors.PersistentCookieNetworkInterceptor()).addInterceptor(interceptors.AuthInterceptor())
            .addInterceptor(ApiHostSetting.interceptor()).addInterceptor(interceptors.OAuthInterceptor.create(false)).build()
    }
    private val legacyApiService: LegacyApiService by lazy { ApiClient2.obtain(application).api }
    private val apiService: ApiService by lazy { ApiClient.instance.api }
    override val eventTracker: EventTracker by lazy { FirebaseEventTracker(application) }
    private val sessionRepository: SessionRepository by lazy { SessionManager(application, legacyApiService) }
    /** The repositories' locator, set up from this component if its startup initializer has not run yet. */
    private val locator: ServiceLocator by lazy {
        ServiceLocator.initialize(application, apiService, legacyApiService)
        ServiceLocator
    }
    private val decisionStateSource by lazy {
        DecisionStore(application, pl.fenrira.core.extensions.getApplicationScope(), sessionRepository, pl.fenrira.core.utils.DecisionVisuals)
    }
    private val loginFlow: LoginFlow by lazy { SessionSignals(sessionRepository, ServiceLocator) }
    private val syncTask: SyncTask by lazy { KeepAliveSync(application, locator.promoSource, legacyApiService) }
    override val analyticsGateway: AnalyticsGateway by lazy {
        CompositeTracker(PushEventTracker(eventTracker), ApiPushEventTracker(legacyApiService))
    }
    private val notificationService: NotificationService by lazy { NotificationSender(application, analyticsGateway) }
    private val preferencesRepository: PreferencesRepository by lazy {
        SessionModule.providePreferencesRepository(application, ProfileModule.provideAccountSettingsApi(okHttpClient))
    }
    private val paymentStore by lazy {
        GoogleBillingService(
            application, legacyApiService, app.network.ApiModule.createPaymentApi(okHttpClient),
            app.network.ApiModule.providePaymentSettings(application), JsonConverter,
            // Play's own client, or the store's stand-in where the billing.standin setting asks for it
            if (StoreStandIn.isSet()) ::StoreStandIn else null
        )
    }
    private val authRepository: AuthRepository by lazy {
        AuthRepositoryProvider.provideAuthRepository(
            ApiServiceProvider.provideApiService(application), legacyApiService,
            AuthDataProvider.provideAuthData(okHttpClient)
        )
    }
    private val authOperation: AuthOperation by lazy {
        LoginInteractor(
            application,
            authRepository,
            CoreServiceProvider.provideCoreService(application), sessionRepository, eventTracker
        )
    }
    private val credentialStorage by lazy { app.di.ApiModule.provideCredentialStorage(application) }
    /** Work that outlives a screen (signing out after the settings close). */
    private val appScope by lazy { kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Main) }
    private val signOut by lazy {
        SessionLogout(
            application, okHttpClient, socketManager, database, voteDatabase, locator.promoSource,
            decisionStateSource,
            loginFlow, sessionRepository
        )
    }
    /** Play Integrity, or its stand-in where the integrity.standin setting asks for it. */
    private val integrityService: ImageLoaderService by lazy {
        if (IntegrityStandIn.isSet()) IntegrityStandIn() else app.di.ApiModule.provideIntegrityChecker(application)
    }
    private val uploadTracker by lazy { UploadEventReporter(eventTracker, sessionRepository, ServerClock) }
    private val registerTracking by lazy { RegisterAnalytics(eventTracker) }
    private val verificationTracker by lazy { VerificationAnalytics(eventTracker) }
    private val database: AppDatabase by lazy { AppDatabase.getDatabase(application) }
    private val uploadRepository by lazy { UploadRepository(application, uploadTracker) }
    private val paymentRepository by lazy {
        app.network.ApiModule.provideSubscriptionRepository(app.network.ApiModule.createPaymentApi(okHttpClient))
    }
    private val socketManager: ExtendedFetcher by lazy {
        SocketManager(DefaultSessionProvider(SessionSource(application)), syncTask, TimeLogger(ServerClock))
    }
    private val notificationProvider by lazy {
        InternalNotificationProvider(
            application, sessionRepository, socketManager, ResourceModule.provideAsyncRequest(preferencesRepository),
            uploadRepository,
            object : ActivityNotificationContent.ActivityNotificationContentFactory {
                override fun create(user: User) = ActivityNotificationContent(application, user)
            },
            object : MessageNotificationContent.MessageNotificationContentFactory {
                override fun create(fallback: NotificationTextSource) = MessageNotificationContent(application, fallback)
            }
        )
    }
    private val voteDatabase by lazy { VoteModule.provideDatabase(application, JsonConverter) }
    private val locationProvider by lazy { di.AppModule.provideAppComponent(application) }
    private val onlineManager by lazy {
        OnlineStatusUpdater(
            legacyApiService, 15, database.viewerStore(), database.idListSyncDao(), database.contactSyncDao(),
            database.idSetSyncDao(), database.decisionStore(), voteDatabase.getUserVoteDao()
        )
    }
    private val locationSource by lazy {
        LocationTracker(locationProvider, Configuration(), ServerClock, sessionRepository)
    }
    private val liveTipRepository by lazy { AppModule.provideLiveTipRepository(application, database, apiService) }
    private val chatDataSource: ChatDataSource by lazy {
        locator
        DatabaseModule.provideChatDataSource(
            application, database, socketManager, sessionRepository, JsonConverter, CoreModule.provideCoreService(application)
        )
    }
    private val sendRepository: SendRepository by lazy { SettingsModule.provideSendRepository() }
    /** The user-data form's profile loader (it reads the first answer, so not the cached one) and the decisions it resets. */
    private val sessionLoader by lazy { app.factory.SessionFactory.createSessionRepository(userRepository, locator.featureRepository) }
    private val proposalRepository by lazy { AppModule.provideProposalRepository(database, legacyApiService, apiService) }

    // ---- a user's profile: what ProfileViewModel and its pages are made from ----
    private val decisionQueue by lazy {
        pl.fenrira.core.sync.DecisionSync(
            pl.fenrira.core.sync.ProfileDecisionSync(locator.featureRepository),
            AppModule.provideProposalRepository(database, legacyApiService, apiService), sessionRepository
        )
    }
    private val userProfiles by lazy {
        app.actions.UserFlowCache(app.actions.SessionProfileFlows(userRepository, locator.featureRepository), appScope, 5_000L)
    }
    private val profileSections by lazy {
        app.actions.ProfileSectionsProvider(application, ServerClock, userRepository, AppModule.provideSettingsRepository(), userProfiles)
    }
    private val profileRelations by lazy {
        Pair(app.actions.FriendProfileRepositoryImpl(locator.featureRepository), app.actions.FavouriteProfileRepositoryImpl(locator.featureRepository))
    }

    /** ProfileViewModel for the login a screen opens; the avatar is changed from [activity]. */
    private fun profileViewModelFactory(activity: FragmentActivity) = object : app.feature.ProfileViewModel.Factory {
        override fun create(
            userLogin: String, initialPosition: Int, initialMutually: Boolean, filterStrategy: app.feature.MatchMode
        ) = app.feature.ProfileViewModel(
            application, userLogin, initialPosition, initialMutually, locator.featureRepository, userRepository,
            AppModule.provideProposalRepository(database, legacyApiService, apiService), app.actions.AvatarChangeLauncher(activity),
            userProfiles, profileSections, app.actions.ReportUserRepositoryImpl(application, apiService),
            app.actions.BlacklistRepositoryImpl(application), profileRelations.first, profileRelations.second,
            preferencesRepository, eventTracker, uploadRepository, decisionStateSource, decisionQueue, filterStrategy
        )
    }

    // ---- entry points of workers and other classes WorkManager or Android builds ----

    override fun getSettings(): TaskResultConverter = ExceptionDataMapper

    override fun getTracker(): LiveTipRepository = liveTipRepository

    override fun keepAliveRepository(): SyncTask = syncTask

    override fun sessionStore(): TaskResultConverter = ExceptionDataMapper

    override fun profileRepository() = locator.featureRepository

    override fun getApi(): ApiService = apiService

    override fun getErrorMapper(): TaskResultConverter = ExceptionDataMapper

    // AppEntryPoint (ContactDeleteWorker)
    override fun userRepository(): UserRepository = userRepository

    override fun taskResultConverter(): TaskResultConverter = ExceptionDataMapper

    override fun getUploadTracker(): app.contract.EventTracker = uploadTracker

    override fun getDataSource(): SessionRepository = sessionRepository

    override fun chatDataSource(): ChatDataSource = chatDataSource

    override fun sendRepository(): SendRepository = sendRepository

    override fun extendedFetcher(): ExtendedFetcher = socketManager

    override fun applicationScope(): CoroutineScope = getApplicationScope()

    // ---- ServiceLocator.Dependencies ----

    override val userRepository: UserRepository by lazy {
        AppModule.provideUserRepository(application, legacyApiService, apiService)
    }
    override val locationRepository: LocationRepository by lazy {
        AppModule.provideLocationRepository(legacyApiService, apiService, locationProvider)
    }
    override val decisionSource by lazy { AppModule.provideDecisionSource(application, database, apiService) }
    override val suggestionRepository by lazy { AppModule.provideSuggestionRepository(database, apiService) }
    override val appDatabase: AppDatabase get() = database

    // ---- pl.fenrira.core.utils.AppComponent: what NavigatorInitializer's navigator factories build from ----

    override fun getInterfaceProvider(): SessionRepository = sessionRepository
    override fun getStateProvider(): CoroutineScope = getApplicationScope()
    override fun getPreferencesStore() = suggestionRepository
    override fun getNetworkModule(): contracts.VoteRepository = VoteModule.provideRepository(voteDatabase, VoteModule.provideApi(okHttpClient))
    override fun getAccountModule() = object : app.paging.ProposalNavigator.Factory {
        override fun create(initialPage: Int, pageSize: Int, prefetchSize: Int) =
            app.paging.ProposalNavigator(application, sessionRepository, proposalRepository, initialPage, pageSize, prefetchSize)
    }
    override fun getEventModule() = decisionSource

    // ---- application ----

    override fun injectApp(app: MyApp) {
        AppFieldSetters.setPaymentStore(app, paymentStore)
        AppFieldSetters.setKeepAliveManager(app, syncTask)
        AppFieldSetters.setSessionClient(app, sessionRepository)
        AppFieldSetters.setAnalyticsGateway(app, analyticsGateway)
        AppFieldSetters.setPreferencesRepository(app, preferencesRepository)
        AppFieldSetters.setMonitorSession(app, loginFlow)
        AppFieldSetters.setAnalyticsTracker(app, eventTracker)
    }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this

        override fun build(): ActivityRetainedComponent = ActivityRetainedC()
    }

    override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
        private var service: Service? = null

        override fun service(service: Service) = apply { this.service = service }

        override fun build(): ServiceComponent = ServiceC(checkNotNull(service))
    }

    // ---- receivers: the app component injects them (BroadcastReceiverComponentManager) ----

    override fun inject(notificationRegistry: pl.fenrira.core.receivers.NotificationRegistry) {
        notificationRegistry.notificationTracker = analyticsGateway
    }

    override fun inject(receiver: pl.fenrira.core.receivers.HiltBroadcastReceiver) {}

    override fun injectGiftedStarReceiver(receiver: pl.fenrira.core.receivers.GiftedStarReceiver) {
        receiver.acceptLanbeRexUseCase = app.star.AcceptLanbeRexUseCase(application, locator.promoSource)
        receiver.discardLanbeRexUseCase = app.star.DiscardLanbeRexUseCase(locator.promoSource)
        receiver.scope = appScope
    }

    // ---- view models: the @HiltViewModel map, each class with what makes it ----

    private val viewModels: Map<Class<*>, Provider<ViewModel>> = mapOf(
        SignInViewModel::class.java to Provider<ViewModel> { SignInViewModel(authOperation) },
        AppVersionViewModel::class.java to Provider<ViewModel> {
            AppVersionViewModel(WebModule.provideWebContentProvider(application))
        },
        HomepageViewModel::class.java to Provider<ViewModel> { HomepageViewModel(locationRepository) },
        // The friends and blacklist screens' profile actions (block, report).
        app.profile2.UserProfileViewModel::class.java to Provider<ViewModel> {
            app.profile2.UserProfileViewModel(locator.featureRepository,
                app.factory.SessionFactory.createSessionRepository(userRepository, locator.featureRepository),
                app.actions.BlacklistRepositoryImpl(application))
        },
        profile.UserProfileViewModel::class.java to Provider<ViewModel> {
            profile.UserProfileViewModel(locator.featureRepository,
                app.factory.SessionFactory.createSessionRepository(userRepository, locator.featureRepository),
                app.actions.BlacklistRepositoryImpl(application), app.actions.ReportUserRepositoryImpl(application, apiService))
        },
        RegisterViewModel::class.java to Provider<ViewModel> {
            RegisterViewModel(
                authRepository,
                SessionRefresher(
                    application, sessionRepository, app.di.ApiModule.provideCredentialStorage(application), authRepository,
                    eventTracker
                ),
                integrityService, UsernameValidator(authRepository), PasswordValidator, EmailValidator(authRepository),
                AgeValidator(ServerClock), LoginValidator, GenderValidator, RegulationsValidator, authRepository,
                integrityService
            )
        },
        SettingsViewModel2::class.java to Provider<ViewModel> {
            SettingsViewModel2(
                userRepository, preferencesRepository, GetAccountSettingsUseCase { preferencesRepository.refreshAccountSettings() },
                CredentialLoginUpdater(userRepository, sessionRepository, credentialStorage),
                CredentialDataSwitcher(userRepository, sessionRepository, credentialStorage), signOut,
                SessionUniquenessValidator(userRepository), PasswordValidator, appScope, EmailValidator(authRepository),
                account.AccountMenuFactory(application, sessionRepository)
            )
        },
        SettingsViewModel::class.java to Provider<ViewModel> {
            SettingsViewModel(
                AccountDeletion(userRepository, sessionRepository, loginFlow, signOut, application),
                AccountSuspender(sessionRepository, userRepository, signOut, application, loginFlow),
                ContactRemover(ContactRemovalScheduler(application, appScope, ExceptionDataMapper)), userRepository
            )
        },
        accountui.PreferenceListViewModel::class.java to Provider<ViewModel> {
            accountui.PreferenceListViewModel(preferencesRepository, userRepository, accountui.SettingLabelProvider(application))
        },
        accountui.BooleanPreferenceViewModel::class.java to Provider<ViewModel> {
            accountui.BooleanPreferenceViewModel(preferencesRepository, accountui.SettingLabelProvider(application))
        },
        accountui.SearchFilterViewModel::class.java to Provider<ViewModel> {
            accountui.SearchFilterViewModel(sessionRepository, decisionStateSource, appScope)
        },
        // The payment-management screen (subscription, cards, history).
        accountui.BrowsingSettingsViewModel::class.java to Provider<ViewModel> {
            accountui.BrowsingSettingsViewModel(userRepository, paymentRepository, app.network.ApiModule.providePaymentSettings(application))
        },
        SessionViewModel::class.java to Provider<ViewModel> {
            SessionViewModel(
                syncTask, onlineManager, locationSource, socketManager, sessionRepository, locator.promoSource,
                // the screen's queue is the one ContactsViewModel posts its undo items to
                notificationProvider, NotificationSinkFactory.create(), userRepository,
                locator.featureRepository, application
            )
        },
        app.state.UserVotesViewModel::class.java to Provider<ViewModel> {
            app.state.UserVotesViewModel(
                app.votes3.UserVotesUseCase(VoteModule.provideRepository(voteDatabase, VoteModule.provideApi(okHttpClient))), userRepository
            )
        },
        // The web page editor (UserPlaceFragment) saves the page of the session's user.
        app.feature.WebcamRoomViewModel2::class.java to Provider<ViewModel> {
            app.feature.WebcamRoomViewModel2(userRepository, sessionLoader)
        },
        app.feature.NotificationsViewModel::class.java to Provider<ViewModel> {
            app.feature.NotificationsViewModel(application, app.star.AcceptLanbeRexUseCase(application, locator.promoSource),
                app.star.DiscardLanbeRexUseCase(locator.promoSource))
        },
    )

    private inner class ViewModelC(private val savedStateHandle: SavedStateHandle) :
        GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = viewModels + mapOf(
            LoginViewModel::class.java to Provider<ViewModel> {
                LoginViewModel(savedStateHandle, CoreServiceProvider.provideCoreService(application), authOperation)
            },
        )

        override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
    }

    // ---- activity retained ----

    private inner class ActivityRetainedC : GeneratedComponent, ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        private val lifecycle: ActivityRetainedLifecycle =
            ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle()

        override fun getActivityRetainedLifecycle() = lifecycle

        override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
            private var activity: Activity? = null

            override fun activity(activity: Activity) = apply { this.activity = activity }

            override fun build(): ActivityComponent = ActivityC(checkNotNull(activity))
        }
    }

    // ---- activity ----

    private inner class ActivityC(val activity: Activity) : GeneratedComponent, ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
        MainActivityInjector, NavigationActivityInjector, IntroCallback, pl.fenrira.core.ui.MultiPhotoSelectCallback,
        pl.renlabex.app.ui.LiveActivityInjector, pl.renlabex.app.ui.TalkActivityInjector {

        val authApi: AuthApi by lazy { ServiceRegistry(activity as FragmentActivity) }
        /** The verification screens' device id source and SMS code receiver, one each for the activity. */
        val deviceIdProvider: AuthenticatorSource by lazy { AuthenticatorSource.createFromActivity(activity as FragmentActivity) }
        val smsCodeReceiver by lazy { SmsCodeReceiver(activity as FragmentActivity) }
        val uploadCallback: UploadCallback by lazy {
            UploadPresenter(activity as FragmentActivity, authApi, uploadRepository)
        }

        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
            DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, viewModelComponentBuilder)

        override fun getViewModelKeys(): Map<Class<*>, Boolean> =
            viewModels.mapValues { true } + (LoginViewModel::class.java to true)

        override fun getViewModelComponentBuilder(): ViewModelComponentBuilder = object : ViewModelComponentBuilder {
            private var handle: SavedStateHandle? = null

            override fun savedStateHandle(handle: SavedStateHandle) = apply { this.handle = handle }

            override fun viewModelLifecycle(lifecycle: ViewModelLifecycle) = this

            override fun build(): ViewModelComponent = ViewModelC(checkNotNull(handle))
        }

        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            private var fragment: Fragment? = null

            override fun fragment(fragment: Fragment) = apply { this.fragment = fragment }

            override fun build(): FragmentComponent = FragmentC(this@ActivityC, checkNotNull(fragment))
        }

        override fun viewComponentBuilder(): ViewComponentBuilder = object : ViewComponentBuilder {
            override fun view(view: View) = this

            override fun build(): ViewComponent = ViewC
        }

        override fun inject(mainActivity: MainActivity) {
            inject(mainActivity as NavigationActivity2)
            MainActivityFieldInjector.setViewFileUploaderDelegate(mainActivity, uploadCallback)
            MainActivityFieldInjector.setPreferenceProvider(mainActivity, sessionRepository)
            // In the activity, notifications show as in-app snackbars over its content.
            MainActivityFieldInjector.setMainCallback(mainActivity, SnackbarNotificationPresenter(mainActivity, analyticsGateway, decisionStateSource))
            MainActivityFieldInjector.setAuthApi(mainActivity, authApi)
            MainActivityFieldInjector.setAnalyticsTracker(mainActivity, eventTracker)
            MainActivityFieldInjector.setNotificationLinkFactory(mainActivity, object : NotificationLinkHandler.LinkHandlerFactory {
                override fun create(service: NotificationService, navigationEventsHandler: UiEventListener?) =
                    NotificationLinkHandler(service, navigationEventsHandler, activity)
            })
            MainActivityFieldInjector.setUploadNotificationContractFactory(mainActivity, object : ProfileLinkHandler.ProfileLinkHandlerFactory {
                override fun create(service: NotificationService) = ProfileLinkHandler(service, activity)
            })
            MainActivityFieldInjector.setStarClubNotificationContractFactory(mainActivity, object : StarActionHandler.Factory {
                override fun create(service: NotificationService, timedAccept: Boolean) = StarActionHandler(
                    service, timedAccept, application, ServiceLocator,
                    app.star.AcceptLanbeRexUseCase(application, locator.promoSource),
                    app.star.DiscardLanbeRexUseCase(locator.promoSource)
                )
            })
            MainActivityFieldInjector.setMessageNotificationContractFactory(mainActivity, object : TalkHandler.TalkHandlerFactory {
                override fun create(service: NotificationService, navigationEventsHandler: UiEventListener) =
                    TalkHandler(service, navigationEventsHandler, activity)
            })
            MainActivityFieldInjector.setMatchNotificationContractFactory(mainActivity, object : PrivateMessageHandler.PrivateMessageHandlerFactory {
                override fun create(service: NotificationService) = PrivateMessageHandler(service, activity)
            })
        }

        override fun inject(navigationActivity2: NavigationActivity2) {
            NavigationActivityFieldInjector.setNavigationHandler(
                navigationActivity2, LoginAwareExecutor(navigationActivity2, sessionRepository)
            )
        }

        /** The photo picker has no fields to inject. */
        override fun inject(activity: pl.fenrira.core.ui.MultiPhotoSelectActivity) {}

        /** The talk's activity (a message notification opens it) has no fields to inject. */
        override fun inject(talkActivity: pl.renlabex.app.ui.TalkActivity) {}

        /** The live rooms' activity: the webcam menu of the chat's users. */
        override fun inject(liveActivity: pl.renlabex.app.ui.LiveActivity) =
            pl.renlabex.app.ui.LiveActivityFieldInjector.setLiveActivityCallback(liveActivity,
                app.profile.menu.ProfileMenuLoader(userRepository, locator.featureRepository))

        override fun inject(activity: IntroActivity) {
            IntroActivityInjector.setPresenter(activity, eventTracker)
            IntroActivityInjector.setNetworkMonitor(activity, sessionRepository)
            IntroActivityInjector.setEventBus(activity, authApi)
            IntroActivityInjector.setPermissionHandler(activity, uploadCallback)
            IntroActivityInjector.setViewModelFactory(activity, registerTracking)
            IntroActivityInjector.setNavigator(activity, verificationTracker)
        }
    }

    // ---- fragment ----

    private inner class FragmentC(private val activityC: ActivityC, fragment: Fragment) : GeneratedComponent,
        FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, HomeFragmentInjector, LoginInjector,
        RateUsDialogInjector, FragmentInjector, BuyStarFragmentInjector, NewestPhotosInjector, LiveRoomsInjector,
        ShareLocationInjector, PreferenceFragmentInjector, uservote.UserVoteFragmentInjector,
        app.navigation.ContactsListFragmentComponent, ChangePasswordFragmentInjector, AccountSuspendFragmentInjector, app.gallery.ImageGalleryListener,
        VerificationFragmentMembersInjector, ManualVerificationFragmentMembersInjector, RegisterHostInjector,
        GenderFragmentMembersInjector, FirstNameFragmentMembersInjector, BirthdayFragmentMembersInjector,
        EmailFragmentMembersInjector, LoginFragmentMembersInjector, PasswordFragmentMembersInjector, SsoFragmentMembersInjector,
        accountui.SettingsComponent, accountui.AccountSettingsFragmentInjector, accountui.AccountDeleteFragmentInjector,
        accountui.BrowsingSettingsFragmentInjector, accountui.NotificationSettingsComponent, accountui.GeneralSettingsComponent,
        accountui.PaymentManagementComponent,
        app.profile.HiltFlutterHostFragment.FlutterHostInjector, app.injection.UploadFragmentInjector,
        app.profile.UserFragmentInjector, app.profile.ActivityInjector, app.profile.TabInjector,
        profile.SingleProfileFragmentInjector, app.solnotix.SettingsFragmentInjector,
        app.profile.ListInjector, app.profile.FragmentInjector, app.profile.ItemInjector, app.profile.ActionInjector,
        UserDataFragmentInjector, app.profile.UserPlaceFragmentInjector, app.solnotix.OnPhotoPickedListener, app.solnotix.GiftSelectionListener, app.solnotix.GiftDeleteListener, app.profile.NavInjector,
        app.solnotix.BanDialogFragmentInjector, app.solnotix.EventFragmentInjector,
        pl.renlabex.app.ui.fragments.ChatFragment_GeneratedInjector, pl.renlabex.app.ui.fragments.ChatUserListFragment_GeneratedInjector,
        pl.renlabex.app.ui.fragments.ArchiveFragment_GeneratedInjector,
        pl.renlabex.app.ui.fragments.NotificationsFragment_GeneratedInjector, app.stars.PendingStarsListener {

        // The public chat: its helper reports rooms to the API and times the stay in each room; the user list's profile menu.
        override fun visit(fragment: pl.renlabex.app.ui.fragments.ChatFragment) = pl.renlabex.app.ui.fragments.ChatFragmentFieldSetter
            .setChatManager(fragment, chat.ChatManager(apiService, app.analytics.ChatTimeTracker(eventTracker, ServerClock)))

        override fun visit(fragment: pl.renlabex.app.ui.fragments.ChatUserListFragment) = pl.renlabex.app.ui.fragments.ChatUserListFieldSetter
            .setChatController(fragment, app.profile.menu.UserActionsProvider(locator.featureRepository))

        // The people menu's headless profile, which carries out its favourite, friend and block.
        override fun visit(fragment: pl.renlabex.app.ui.fragments.NoViewProfileFragment) {
            fragment.vmFactory = profileViewModelFactory(activityC.activity as FragmentActivity)
        }

        override fun visit(fragment: pl.renlabex.app.ui.fragments.NotificationsFragment) {}

        // The sign-up host and its steps report to the register analytics.
        override fun inject(registerHostFragment: RegisterHostFragment) =
            RegisterHostBinder.injectFragmentDependency(registerHostFragment, registerTracking)

        override fun inject(selectGenderFragment: SelectGenderFragment) =
            GenderFragmentFieldInjector.injectField(selectGenderFragment, registerTracking)

        override fun inject(selectFirstNameFragment: SelectFirstNameFragment) =
            FirstNameFragmentFieldInjector.injectField(selectFirstNameFragment, registerTracking)

        override fun inject(selectBirthdayFragment: SelectBirthdayFragment) =
            BirthdayFragmentFieldInjector.injectField(selectBirthdayFragment, registerTracking)

        override fun inject(selectEmailFragment: SelectEmailFragment) {
            EmailFragmentFieldInjector.injectEmailCallbacks(selectEmailFragment, AccountPickerFactory(activityC.activity as FragmentActivity))
            EmailFragmentFieldInjector.injectEmailDependency(selectEmailFragment, registerTracking)
        }

        override fun inject(selectLoginFragment: SelectLoginFragment) =
            LoginFragmentFieldInjector.injectField(selectLoginFragment, registerTracking)

        override fun inject(selectPasswordFragment: SelectPasswordFragment) =
            PasswordFragmentFieldInjector.injectField(selectPasswordFragment, registerTracking)

        override fun inject(ssoFragment: RegisterSSOFragment) = SsoFragmentFieldInjector.injectField(ssoFragment, registerTracking)

        /** The verification screens' view model. */
        private val verificationViewModelFactory = object : RegisterViewModel2.Factory {
            override fun create(deviceIdProvider: AuthenticatorSource, verificationTracker: app.verify.Tracker) =
                RegisterViewModel2(
                    userRepository, sessionRepository, AccountVerifier(authRepository, sessionRepository),
                    SmsIntentLauncher(application), activityC.smsCodeReceiver,
                    VerificationRepository(legacyApiService), deviceIdProvider, verificationTracker
                )
        }

        override fun inject(selectVerificationFragment: AutoVerificationFragment) {
            AutoVerificationInjector.injectTracker(selectVerificationFragment, activityC.deviceIdProvider)
            AutoVerificationInjector.injectAnalytics(selectVerificationFragment, verificationTracker)
            AutoVerificationInjector.injectFactory(selectVerificationFragment, verificationViewModelFactory)
        }

        override fun inject(manualVerificationFragment: ManualVerificationFragment) {
            ManualVerificationFragmentInjector.injectAuthenticatorSource(manualVerificationFragment, activityC.deviceIdProvider)
            ManualVerificationFragmentInjector.injectTracker(manualVerificationFragment, verificationTracker)
            ManualVerificationFragmentInjector.injectViewModelFactory(manualVerificationFragment, verificationViewModelFactory)
        }


        override fun getHiltInternalFactoryFactory() = activityC.hiltInternalFactoryFactory

        override fun viewWithFragmentComponentBuilder(): ViewWithFragmentComponentBuilder =
            object : ViewWithFragmentComponentBuilder {
                override fun view(view: View) = this

                override fun build(): ViewWithFragmentComponent = ViewWithFragmentC
            }

        override fun injectBuyStarFragment(fragment: BuyStarFragment) {
            BuyStarFragmentInjections.setBillingService(fragment, paymentStore)
            BuyStarFragmentInjections.setVmFactory(fragment, object : PaymentPresenter.PaymentViewModelFactory {
                override fun create(countryCode: String?, quantity: Int?) =
                    PaymentPresenter(paymentRepository, sessionRepository, countryCode, quantity)
            })
        }

        // The stars gifted to the user, waiting on the buy-star screen to be accepted or discarded.
        override fun onPendingStarsLoaded(fragment: pl.fenrira.core.feature.star.presentation.PendingStarsListFragment) =
            pl.fenrira.core.feature.star.presentation.PendingStarsListInjector.injectCallback(fragment) { format ->
                pl.fenrira.core.feature.star.presentation.PendingStarsViewModel(app.star.StarsFlowProvider(locator.promoSource, sessionRepository),
                    app.star.AcceptLanbeRexUseCase(application, locator.promoSource), app.star.DiscardLanbeRexUseCase(locator.promoSource), format)
            }

        override fun injectNewestPhotos(`$root$`: NewestPhotosFragment) {
            NewestPhotosFieldSetter.setLoader(`$root$`, activityC.uploadCallback)
        }

        override fun injectLiveRooms(`$root$`: LiveRoomsFragment) {
            LiveRoomsFieldSetter.setCallbacks(`$root$`, object : WebcamRoomsViewModel.WebcamRoomsViewModelFactory {
                override fun create(userLogin: String?) =
                    WebcamRoomsViewModel(LiveRoomsFlow(application, liveTipRepository), userRepository, userLogin)
            })
        }

        override fun inject(fragment: ReactionUpdateDialog) {
            PreferenceFieldInjector.setPreferenceListener(fragment, decisionStateSource)
        }

        override fun inject(fragment: pl.renlabex.app.feature.user_vote.presentation.UserVoteFragment) {}

        override fun inject(fragment: pl.fenrira.core.feature.contact_list.presentation.ContactsListFragment) {
            fragment.appEventsTracker = eventTracker
        }

        override fun inject(fragment: app.profile.HiltFlutterHostFragment) {
            when (fragment) {
                is pl.fenrira.core.feature.friends.ui.FriendsFragment -> {
                    fragment.friendMenu = app.profile.menu.FriendProfileProvider(locator.featureRepository)
                    fragment.sessionClient = sessionRepository
                    fragment.appEventsTracker = eventTracker
                }
                is pl.fenrira.core.feature.blacklist.ui.BlacklistFragment -> {
                    fragment.blacklistMenu = app.profile.menu.ProfileHeaderProvider(locator.featureRepository)
                    fragment.sessionClient = sessionRepository
                    fragment.appEventsTracker = eventTracker
                }
                is pl.fenrira.core.feature.form.ui.ContactFormFragment -> fragment.sessionClient = sessionRepository
            }
        }

        override fun injectChangePasswordFragment(fragment: ChangePasswordFragment) {}

        override fun injectUserDataFragment(instance: UserDataFragment) {
            UserDataFragmentBinder.bindUserData(instance, object : UserDataViewModel.Factory {
                override fun create(savedDataHandle: SavedStateHandle) = UserDataViewModel(
                    sessionLoader, locator.featureRepository, userRepository, proposalRepository, savedDataHandle
                )
            })
        }

        override fun injectUserPlace(instance: pl.fenrira.core.ui.fragments.UserPlaceFragment) {}

        override fun injectAccountSuspendFragment(fragment: AccountSuspendFragment) {}

        override fun inject(fragment: pl.fenrira.core.feature.settings.presentation.SettingsFragment) {}

        override fun injectAccountSettingsFragment(fragment: pl.fenrira.core.feature.settings.presentation.AccountSettingsFragment) {}

        override fun injectAccountDeleteFragment(fragment: pl.fenrira.core.feature.settings.presentation.AccountDeleteFragment) {}

        override fun injectBrowsingSettingsFragment(fragment: pl.fenrira.core.feature.settings.presentation.BrowsingSettingsFragment) {
            fragment.decisionManager = decisionStateSource
        }

        override fun inject(fragment: pl.fenrira.core.feature.settings.presentation.NotificationSettingsFragment) {}

        override fun inject(fragment: pl.fenrira.core.feature.settings.presentation.GeneralSettingsFragment) {}

        override fun inject(fragment: pl.fenrira.core.feature.settings.presentation.PaymentManagementFragment) {
            fragment.appEventsTracker = eventTracker
        }

        override fun injectUserFragment(instance: app.profile.ProfileFragment) {
            val activity = activityC.activity as FragmentActivity
            app.profile.UserFragmentFieldBinder.bindAnalytics(instance, eventTracker)
            app.profile.UserFragmentFieldBinder.bindListener(instance, decisionStateSource)
            app.profile.UserFragmentFieldBinder.bindDelegate(instance, app.profile.menu.ProfileMenu(userRepository, locator.featureRepository))
            app.profile.UserFragmentFieldBinder.bindRepository(instance, uploadRepository)
            app.profile.UserFragmentFieldBinder.bindUi(instance, pl.fenrira.core.ui.FragmentUriSource(instance))
            app.profile.UserFragmentFieldBinder.bindStorage(instance, capture.PictureCapturer(activity))
            app.profile.UserFragmentFieldBinder.bindNavigator(instance, activityC.uploadCallback)
            app.profile.UserFragmentFieldBinder.bindPresenter(instance, profileViewModelFactory(activity))
        }

        /** The gallery picker (the profile's photo choice, MultiPhotoSelectActivity) lists the device's media. */
        override fun onGalleryAttached(imageGalleryFragment: pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment) =
            app.gallery.ImageGalleryBinder.bindCallback(imageGalleryFragment, storage.files.DefaultFileProvider(application))

        override fun injectSingleProfileFragment(fragment: pl.fenrira.core.ui.fragments.SingleProfileFragment) =
            injectUserFragment(fragment)

        /** The pair's dialog a mutual yes on a profile shows: both users' reactions and profiles. */
        override fun onGiftDeleted(toDelete: app.solnotix.MutuallyProfileDialog) {
            toDelete.decisionManager = decisionStateSource
            toDelete.vmFactory = object : app.solnotix.DialogViewModel.ViewModelFactory {
                override fun create(userLogin: String, theirSymbolName: String?, mySymbolName: String?, magnetName: String?, talkName: String?) =
                    app.solnotix.DialogViewModel(sessionRepository, locator.featureRepository, userLogin, theirSymbolName, mySymbolName, magnetName, talkName)
            }
        }

        override fun inject(profilePhotoFragment: app.profile.ProfilePhotoFragment) {
            app.profile.ActivityFieldInjector.injectActivityField(
                profilePhotoFragment,
                object : app.feature.CurrentPhotoViewModel.AssistedFactory {
                    override fun create(photoId: Int, profileId: String) =
                        app.feature.CurrentPhotoViewModel(locator.featureRepository, photoId, profileId)
                }
            )
        }

        /** The proposals navigator's screen: the proposals feed's navigator and the view model over a navigator. */
        override fun inject(proposalFragment: app.profile.ProposalFragment) {
            app.profile.DetailFragmentInjector.injectListener(proposalFragment, object : app.paging.ProposalNavigator.Factory {
                override fun create(initialPage: Int, pageSize: Int, prefetchSize: Int) =
                    app.paging.ProposalNavigator(application, sessionRepository, proposalRepository, initialPage, pageSize, prefetchSize)
            })
            app.profile.DetailFragmentInjector.injectNavigator(proposalFragment, object : app.feature.NavigatorViewModel.Factory {
                override fun create(navigator: app.paging.PageCursor) = app.feature.NavigatorViewModel(navigator,
                    pl.fenrira.core.utils.NavigatorInfoLoader(application, sessionRepository, decisionSource,
                        VoteModule.provideRepository(voteDatabase, VoteModule.provideApi(okHttpClient))),
                    decisionQueue, sessionRepository)
            })
        }

        /** A moderator's ban form in a watched live room (the profile menu's ban): the ban goes out on the socket.io client. */
        override fun injectBanDialogFragment(fragment: app.solnotix.BanDialogFragment) =
            app.solnotix.PresenterBinder.setPresenterCallback(fragment, object : app.feature.BanViewModel.AssistedFactory {
                override fun create(userLogin: String, type: pl.fenrira.core.models.BanType) =
                    app.feature.BanViewModel(application, app.cams.CamsBanService(socketManager), userLogin, type)
            })

        /** A watched live room (LivecastFragment) and one's own broadcast (BroadcastFragment): the cams use cases on the socket.io client. */
        override fun inject(livecastFragment: app.profile.LivecastFragment) {
            app.profile.AnalyticsFieldInjector.injectAnalytics(livecastFragment, eventTracker)
            app.profile.ViewFieldInjector.injectViewField(livecastFragment, object : app.feature.LivecastViewModel.Creator {
                override fun create(itemId: Int, userLogin: String) = app.feature.LivecastViewModel(application,
                    app.cams.CamsSessionManager(socketManager, pl.fenrira.core.utils.JsonConverter, userRepository, liveTipRepository),
                    app.cams.CamsRoomMonitor(socketManager, pl.fenrira.core.utils.JsonConverter, liveTipRepository),
                    app.cams.ChatFeedImpl(socketManager, liveTipRepository), app.cams.PublicMessageSender(socketManager, userRepository),
                    app.cams.CamsMessagingService(socketManager), app.cams.CamsModerationService(socketManager, liveTipRepository),
                    streaming.StreamUserReporter(application), app.cams.LiveRoomEvents(socketManager), eventTracker,
                    app.cams.CamsRoomLoader(liveTipRepository), itemId, userLogin)
            })
        }

        override fun inject(broadcastFragment: app.profile.BroadcastFragment) {
            app.profile.AnalyticsFieldInjector.injectAnalytics(broadcastFragment, eventTracker)
            app.profile.ServiceFieldInjector.injectService(broadcastFragment, object : app.feature.BroadcastViewModel.BroadcastCreator {
                override fun create(itemId: Int, userLogin: String) = app.feature.BroadcastViewModel(application,
                    app.cams.CamsSessionManager(socketManager, pl.fenrira.core.utils.JsonConverter, userRepository, liveTipRepository),
                    app.cams.CamsRoomMonitor(socketManager, pl.fenrira.core.utils.JsonConverter, liveTipRepository),
                    app.cams.ChatFeedImpl(socketManager, liveTipRepository), app.cams.PublicMessageSender(socketManager, userRepository),
                    app.cams.CamsMessagingService(socketManager), app.cams.CamsModerationService(socketManager, liveTipRepository),
                    streaming.StreamUserReporter(application), app.cams.LiveRoomEvents(socketManager), eventTracker,
                    app.cams.WebRoomStreamer(socketManager), itemId, userLogin)
            })
        }

        /** The live screens' chats: the webcam menu of a message's author. */
        override fun injectItem(instance: app.profile.LiveChatFragment.Factory.RoomLiveChatFragment<*>) =
            app.profile.FieldBinder.bindField(instance, app.profile.menu.ProfileMenuLoader(userRepository, locator.featureRepository))

        override fun injectAction(generic: app.profile.LiveChatFragment.Factory.PublicLiveChatFragment<*>) =
            app.profile.FieldBinder.bindField(generic, app.profile.menu.ProfileMenuLoader(userRepository, locator.featureRepository))

        /** A watched room's viewers sheet (its viewer count's button): the webcam menu of a tapped viewer. */
        override fun inject(fragment: app.solnotix.HiltComponentBuilder) =
            app.solnotix.EventFieldInjector.setEventSink(fragment, app.profile.menu.ProfileMenuLoader(userRepository, locator.featureRepository))

        /** The profile menus' sheet (Menu3DialogFragment): nothing to set, its view model is a plain one. */
        override fun onPhotoPicked(dialog: app.solnotix.Menu3DialogFragment) {}

        /** The profile's upload error dialog (its uploads' results) reads the uploads. */
        override fun onGiftSelected(giftIds: app.solnotix.PhotoUploadErrorDialog) = app.solnotix.GiftBinder.setGiftCallback(giftIds, uploadRepository)

        override fun inject(fragment: app.solnotix.ReportDialogFragment) {
            fragment.vmFactory = object : app.solnotix.ReportUserViewModel.ReportUserViewModelFactory {
                override fun create(userId: Int) =
                    app.solnotix.ReportUserViewModel(app.actions.ReportUserRepositoryImpl(application, apiService), userId)
            }
        }

        override fun inject(giveGiftFragment: app.profile.GiveGiftFragment) {
            app.profile.TabFieldInjector.injectTabField(giveGiftFragment, profileViewModelFactory(activityC.activity as FragmentActivity))
        }

        override fun inject(fragment: RateUsDialog) {
            RateUsDialogFieldInjector.setAnalytics(fragment, eventTracker)
        }

        override fun inject(fragment: PhotoGalleryDialog) {
            InjectionFieldSetter.setAnalyticsTracker(fragment, eventTracker)
            InjectionFieldSetter.setVmFactory(fragment, object : PhotoGalleryViewModel.ViewModelFactory {
                override fun create(userLogin: String, selectedPhotoId: Int?) =
                    PhotoGalleryViewModel(locator.featureRepository, userLogin, selectedPhotoId)
            })
        }

        override fun inject(loginFragment: LoginFragment) {
            LoginFragmentInjector.injectAuthTracker(loginFragment, eventTracker)
            LoginFragmentInjector.injectSessionStore(loginFragment, activityC.authApi)
        }

        override fun inject(shareLocationFragment: ShareLocationFragment) {}

        // The sign-up's photo step uploads through the activity's upload delegate.
        override fun inject(uploadFragment: pl.fenrira.core.feature.homepage.presentation.UploadFragment) {
            app.injection.UploadFragmentBinder.injectFileUploaderDelegate(uploadFragment, activityC.uploadCallback)
            app.injection.UploadFragmentBinder.injectAppEventsTracker(uploadFragment, eventTracker)
        }

        override fun inject(homeFragment: HomeFragment) {
            HomeFragmentBinder.injectSingleSignInService(homeFragment, activityC.authApi)
            HomeFragmentBinder.injectMobileServiceAvailability(
                homeFragment, if (SignInStandIn.isSet()) PlayServicesStandIn() else PlayServicesAvailability(activityC.activity)
            )
        }
    }

    // ---- views and services ----

    private object ViewC : GeneratedComponent, ViewComponent

    private object ViewWithFragmentC : GeneratedComponent, ViewWithFragmentComponent

    private inner class ServiceC(service: Service) : GeneratedComponent, ServiceComponent, NodeServiceInjector,
        MessagingServiceInjector, FCMListenerInjector {
        override fun inject(fcmListenerService: FCMListenerService) {
            FCMListenerFieldSetters.setMessenger(fcmListenerService, chatDataSource)
            FCMListenerFieldSetters.setPreferenceManager(fcmListenerService, ResourceModule.provideAsyncRequest(preferencesRepository))
            FCMListenerFieldSetters.setSignOutUseCase(fcmListenerService, signOut)
            FCMListenerFieldSetters.setSessionClient(fcmListenerService, sessionRepository)
            FCMListenerFieldSetters.setStarClubNotificationContract(fcmListenerService, object : StarActionHandler.Factory {
                override fun create(service: NotificationService, timedAccept: Boolean) = StarActionHandler(
                    service, timedAccept, application, ServiceLocator,
                    app.star.AcceptLanbeRexUseCase(application, locator.promoSource),
                    app.star.DiscardLanbeRexUseCase(locator.promoSource)
                )
            })
            // Pushes post system notifications.
            FCMListenerFieldSetters.setNotificationService(fcmListenerService, notificationService as NotificationSender)
            FCMListenerFieldSetters.setDispatcher(fcmListenerService, analyticsGateway)
            FCMListenerFieldSetters.setKeepAliveManager(fcmListenerService, syncTask)
        }

        override fun injectMessagingService(service: MessagingService) {
            MessagingServiceInjections.setMessageRepository(service, socketManager)
            MessagingServiceInjections.setManager(service, chatDataSource)
        }

        override fun inject(nodeService: NodeService) {
            NodeServiceFieldSetters.setSocketConfig(nodeService, socketManager)
        }
    }
}
