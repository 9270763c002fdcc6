/*
 * Holds one process-wide set of repositories and services, built from the application and two API
 * services passed to initialize. initialize stores those three values, gets the Hilt-injected
 * dependencies through an entry point, and then fills the lateinit fields. Most lazy properties
 * call checkInitialized before building anything, so reading one too early throws
 * IllegalStateException with setup instructions. Lazy values are built once and reused, while
 * filterRepository and currentUserStore build a new object on every call. The object is also a
 * coroutine scope, passed to GiftRepository.
 */
package pl.fenrira.core.utils

import app.feed.AnalyticsGateway
import android.app.Application
import api.RestApi
import contactlist.ContactListRepository
import contactlist.paging.ContactListSync
import app.paging2.ContactRepository
import domain.usecase.ActionUseCase
import dagger.hilt.EntryPoints
import decisions.DecisionSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import location2.LocationRepository
import app.payment.AccountantService
import app.payment.PaymentRepository
import pl.fenrira.core.models.UserInfo
import pl.fenrira.core.services.FirebaseTokenProvider
import pl.fenrira.core.services.PushMessageService
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.sync.KeyValueCache
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.Keyed
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.TokenStore
import pl.fenrira.core.utils.interfaces.UserFilter
import app.starrepository.PromoSource
import app.promo.PromoRepository
import app.comments.CommentRepository
import app.comments.DecisionRepository
import app.comments.DeviceRegistrar
import app.comments.DeviceRegistration
import app.comments.FeatureRepository
import app.comments.FilterRepository
import app.comments.PhotoRepository
import app.comments.GiftRepository
import app.comments.ItemRepository
import app.comments.LiveTipRepository
import app.comments.NotificationRepository
import app.comments.TipPaymentRepository
import app.comments.UserInfoRepository
import app.comments.UserRepository
import app.comments.ViewersRepository
import network.users.WaitingStarsApi
import domain.SuggestionRepository
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * Runs on Dispatchers.Default under a SupervisorJob, so one failed child coroutine does not cancel
 * its siblings or the scope.
 */
object ServiceLocator : CoroutineScope {

    /** Dependencies resolved from the application's entry point. */
    private lateinit var dependencies: Dependencies

    /**
     * Hilt resolves this interface in initialize through EntryPoints.get, and the properties that
     * forward to it read it only after checkInitialized passes.
     */
    interface Dependencies {
        val userRepository: UserRepository
        val analyticsGateway: AnalyticsGateway
        val locationRepository: LocationRepository
        val eventTracker: EventTracker
        val decisionSource: DecisionSource
        val appDatabase: AppDatabase
        val suggestionRepository: SuggestionRepository
    }

    /**
     * These three stay null until initialize, and isInitialized treats the locator as ready only
     * when all of them are set.
     */
    private var application: Application? = null

    private var primaryService: LegacyApiService? = null
    private var secondaryService: ApiService? = null

    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Built when the object is first loaded, before initialize, so it does not take the
     * application or either API service.
     */
    private val restApi = createService(RestApi::class)

    /**
     * These lateinit fields are assigned only in initializeServices, so reading one before
     * initialize has run throws UninitializedPropertyAccessException.
     */
    private lateinit var tokenProvider: PushMessageService.Launcher
    private lateinit var userCache: KeyValueCache
    private lateinit var appDatabase: AppDatabase
    private lateinit var accountantService: AccountantService

    val userRepository by lazy {
        checkInitialized(UserRepository::class)
        dependencies.userRepository
    }

    val featureRepository by lazy {
        checkInitialized(FeatureRepository::class)
        FeatureRepository(
            requireApplication(),
            requirePrimaryService(),
            requireSecondaryService(),
            ProfileRepository(requirePrimaryService())
        )
    }

    val commentRepository by lazy {
        checkInitialized(CommentRepository::class)
        CommentRepository.getOrCreate(requireSecondaryService())
    }

    val apiRepository by lazy {
        checkInitialized(ItemRepository::class)
        ItemRepository.getInstance(requireApplication(), requireSecondaryService())
    }

    val giftRepository by lazy {
        checkInitialized(GiftRepository::class)
        GiftRepository(requireApplication(), requireSecondaryService(), this)
    }

    val liveTipRepository by lazy {
        checkInitialized(LiveTipRepository::class)
        // Lets missing user info through and rejects entries with user id 0
        val filter = UserFilter { info: Any? ->
            val userInfo = info as UserInfo?
            !(userInfo != null && userInfo.userId == 0)
        }
        // The UserInfoRepository reads through userCache, which holds entries for five minutes,
        // and applies the filter above to each user info.
        LiveTipRepository.getOrCreate(
            requireApplication(),
            requireSecondaryService(),
            object : Keyed {
                override val key: Any = "cams_model"
            },
            UserInfoRepository(requireSecondaryService(), userCache, filter)
        )
    }

    val notificationRepository by lazy {
        checkInitialized(NotificationRepository::class)
        // The DAO comes from the Hilt-provided database assigned in initializeServices.
        NotificationRepository(requireSecondaryService(), appDatabase.notificationDao())
    }

    val locationRepository by lazy {
        checkInitialized(LocationRepository::class)
        dependencies.locationRepository
    }

    val analyticsGateway by lazy {
        checkInitialized(AnalyticsGateway::class)
        dependencies.analyticsGateway
    }

    /**
     * Registers the device through the legacy service, which carries the session the device
     * register call needs.
     */
    val deviceRegistrar: DeviceRegistration by lazy {
        checkInitialized(DeviceRegistrar::class)
        // The token store and the Firebase token provider travel together with the legacy service,
        // and the provider was created during initialize.
        DeviceRegistrar(
            TokenStore(requireApplication()),
            tokenProvider,
            requireApplication(),
            requirePrimaryService()
        )
    }

    val decisionRepository by lazy {
        checkInitialized(DecisionRepository::class)
        DecisionRepository.getOrCreate(
            ExecutorProvider(),
            requireApplication(),
            requireSecondaryService()
        )
    }

    val viewersRepository by lazy {
        checkInitialized(ViewersRepository::class)
        ViewersRepository.getOrCreate(
            ExecutorProvider(),
            requireApplication(),
            requireSecondaryService()
        )
    }

    val promoSource: PromoSource by lazy {
        checkInitialized(PromoSource::class)
        // A separate WaitingStarsApi is created here, and because of lazy that happens once.
        PromoRepository(
            requireApplication(),
            requirePrimaryService(),
            requireSecondaryService(),
            appDatabase.giftedStarDao(),
            createService(WaitingStarsApi::class)
        )
    }
    val itemRepository by lazy {
        checkInitialized(ItemRepository::class)
        ItemRepository.getInstance(requireApplication(), requireSecondaryService())
    }
    val tipPaymentRepository by lazy {
        checkInitialized(TipPaymentRepository::class)
        // accountantService is the PaymentRepository instance obtained in initializeServices.
        TipPaymentRepository.getOrCreate(
            requireApplication(),
            accountantService,
            requireSecondaryService()
        )
    }

    val eventTracker by lazy {
        checkInitialized(EventTracker::class)
        dependencies.eventTracker
    }

    val contactRepository: ContactRepository by lazy {
        checkInitialized(ContactRepository::class)
        // Combines local contacts from the database with the eagerly built restApi.
        ContactListRepository(appDatabase.contactDao(), restApi)
    }

    val contactListSync: ActionUseCase by lazy {
        // No check of its own: the first read of contactRepository runs that property's
        // checkInitialized.
        ContactListSync(contactRepository, restApi)
    }

    /**
     * First access also builds featureRepository, and requireSecondaryService fails with
     * IllegalStateException if initialize has not run.
     */
    private val photos by lazy { PhotoRepository(requireSecondaryService(), featureRepository) }

    fun photoRepository() = photos

    /**
     * Returns a new FilterRepository on each call, unlike the cached lazy properties.
     */
    fun filterRepository() = FilterRepository(requireApplication())

    /**
     * Returns the same cached contactListSync instance each time.
     */
    fun actionUseCase() = contactListSync

    val suggestionRepository by lazy {
        checkInitialized(SuggestionRepository::class)
        dependencies.suggestionRepository
    }

    val decisionSource by lazy {
        checkInitialized(DecisionSource::class)
        dependencies.decisionSource
    }

    /**
     * The class argument only names the requested type in the error message; the check itself is
     * the same for every caller.
     */
    private fun checkInitialized(c: KClass<*>) {
        if (!isInitialized()) {
            throw IllegalStateException(javaClass.simpleName + " must be initialized before asking for repository of " + c +
                ". Call ServiceLocator.initialize() in Application.onCreate or use ServiceLocatorInitializer in manifest")
        }
    }

    /**
     * Checks only the three nullable fields, not the lateinit ones or dependencies.
     */
    private fun isInitialized(): Boolean {
        return listOf(
            application,
            primaryService,
            secondaryService
        ).all { it != null }
    }

    /** Keeps the signed-in user in the saved session. */
    class CurrentUserStore(private val application: Application) {
        /**
         * Both methods delegate to Session, which stores and loads the user against the given
         * application.
         */
        fun store(user: User) = Session.setCurrentUser(user, application)
        fun load(): User? = Session.getCurrentUser(application)
    }

    /**
     * Builds a new store on each call but passes the same application each time.
     */
    fun currentUserStore() = CurrentUserStore(requireApplication())

    /**
     * checkNotNull throws IllegalStateException when the value is null, so each requireX fails
     * before initialize.
     */
    private fun requireApplication(): Application {
        return checkNotNull(application)
    }

    private fun requirePrimaryService(): LegacyApiService {
        return checkNotNull(primaryService)
    }

    private fun requireSecondaryService(): ApiService {
        return checkNotNull(secondaryService)
    }

    /**
     * Synchronized so that concurrent callers cannot both pass the isInitialized check and assign
     * the fields twice.
     */
    @Synchronized
    fun initialize(
        application: Application,
        service2: ApiService,
        service: LegacyApiService
    ) {
        // A later call returns here, and its arguments are ignored, so the first call's
        // application and services stay in place.
        if (isInitialized()) {
            return
        }
        this.application = application
        this.secondaryService = service2
        this.primaryService = service
        // Must run before initializeServices, which reads dependencies.appDatabase.
        dependencies = EntryPoints.get(application, Dependencies::class.java)
        initializeServices()
    }

    private fun initializeServices() {
        // appDatabase must be assigned before userCache, because the cache is built from its
        // userInfoDao.
        accountantService = PaymentRepository.getInstance(requireApplication())
        tokenProvider = FirebaseTokenProvider(requireApplication())
        appDatabase = dependencies.appDatabase
        // TimeUnit.MINUTES.toMillis(5L) gives 300000 milliseconds as the cache lifetime.
        userCache = UserInfoRepository.TimestampedCache(
            appDatabase.userInfoDao(),
            TimeUnit.MINUTES.toMillis(5L)
        )
    }
}
