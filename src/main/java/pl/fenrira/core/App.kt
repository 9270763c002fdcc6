/*
 * Base application class that sets up app-wide state and exposes it through static helpers in its
 * companion: the application context, log-tag builders and a foreground flag. On create it
 * registers activity callbacks, mirrors ad consent into Firebase Analytics consent and passes a
 * SignalHandler to the injected login flow. While a launcher activity is alive, the callbacks
 * follow the login state and, for a logged-in user, the notification settings, switching Firebase
 * In-App Messaging suppression on or off. onEnterBackground and onEnterForeground flip the
 * foreground flag and post bus events, and the background path also stops the injected keep-alive
 * task.
 */
package pl.fenrira.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.multidex.MultiDexApplication
import com.bumptech.glide.Glide
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.setConsent
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import app.ads.AdsConsentManager
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transform
import app.settings.findPreference
import pl.fenrira.core.events.AppInBackgroundEvent
import pl.fenrira.core.events.AppInForegroundEvent
import pl.fenrira.core.extensions.getApplicationScope
import pl.fenrira.core.utils.SignalHandler
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.ActivityLauncher
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.NotificationSettings
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.SettingItem
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.fenrira.core.utils.userFlow
import settings.prefs.PreferencesRepository
import app.feed.AnalyticsGateway
import app.feature.FeatureResult
import payment.state.PaymentStore
import logging.Logger2

abstract class App : MultiDexApplication() {

    /**
     * Runs in the instance initializer, before the framework calls onCreate and before any
     * injected field is set.
     */
    init {
        ActivityLauncher.initialize(this)
    }

    companion object {
        /**
         * Runs once, when the companion is first loaded, before any instance code uses AppCompat
         * resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Assigned only in onCreate, so getContext and onEnterBackground throw for an
         * uninitialized lateinit property if called before that point.
         */
        private lateinit var CONTEXT: Context
        private var appName: String = "App-android"
        /**
         * Starts as true and changes only through onEnterBackground and onEnterForeground.
         */
        private var isForeground: Boolean = true

        @JvmStatic
        fun getContext(): Context = CONTEXT

        /**
         * Uses the simple name, so classes with the same name in different packages get the same
         * tag.
         */
        fun tagFor(cls: Class<*>): String = prefixTag(cls.simpleName)

        /**
         * For example, a class named Foo yields the tag pl.renlabex.app.Foo.
         */
        fun prefixTag(tag: String?): String = String.format("pl.renlabex.app.%s", tag)

        @JvmStatic
        fun getAppName(): String = appName

        @JvmStatic
        fun isForeground(): Boolean = isForeground

        @JvmStatic
        fun onEnterBackground() {
            // The flag is cleared before the event is posted, so bus subscribers already see
            // isForeground() as false; any exception from posting is swallowed so the keep-alive
            // task is still stopped.
            isForeground = false
            try {
                EventBus2.get().post(AppInBackgroundEvent())
            } catch (e1: Exception) {}
            (CONTEXT as App).keepAliveManager.stop()
            Logger2.log("--> (going background)")
        }

        @JvmStatic
        fun onEnterForeground() {
            isForeground = true
            try {
                EventBus2.get().post(AppInForegroundEvent())
            } catch (e1: Exception) { }

            Logger2.log("<-- (going foreground)")
        }
    }

    /**
     * Lateinit injected dependencies, used from onCreate, the activity callbacks and
     * onEnterBackground, so injection must finish before those run.
     */
    @Inject lateinit var paymentStore: PaymentStore
    @Inject lateinit var keepAliveManager: SyncTask
    @Inject lateinit var sessionClient: SessionRepository
    @Inject lateinit var analyticsGateway: AnalyticsGateway
    @Inject lateinit var preferencesRepository: PreferencesRepository
    @Inject lateinit var monitorSession: LoginFlow
    @Inject lateinit var appEventsTracker: EventTracker

    private fun observeConsent() {
        // observeForever has no lifecycle owner, so this observer is never removed by the shown
        // code and stays active for the process lifetime.
        AdsConsentManager.getInstance(this)
            .getState()
            .map { result -> if (result is AdsConsentManager.ConsentState.Updated) result.canRequestAds else false }
            .distinctUntilChanged()
            .observeForever { granted ->
                Firebase.analytics.setConsent {
                    // Analytics storage is always granted, while the three ad-related statuses
                    // follow consent: for example, a state that is not Updated maps to false, so
                    // adStorage, adUserData and adPersonalization become DENIED.
                    var status = FirebaseAnalytics.ConsentStatus.GRANTED
                    analyticsStorage = status
                    if (!granted) status = FirebaseAnalytics.ConsentStatus.DENIED
                    adStorage = status
                    adUserData = status
                    adPersonalization = status
                }
            }
    }

    private fun registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            private var job: Job? = null

            private var jobActivity: Activity? = null

            // A null intent action fails the comparison, so such an activity is not treated as the
            // main one.
            private val Activity.isMainActivity get() = Intent.ACTION_MAIN == intent.action

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                if (!activity.isMainActivity) return
                // Only one collection runs at a time; a second launcher activity created while the
                // first is alive starts nothing.
                if (job != null) return
                // A LifecycleOwner activity's scope cancels the collection when that activity is
                // destroyed; otherwise the application scope keeps it running until
                // onActivityDestroyed cancels it.
                val scope = if (activity is LifecycleOwner) activity.lifecycleScope else getApplicationScope()
                val loggedIn = userFlow(sessionClient).distinctUntilChanged()
                job = flow<Boolean> {
                    // collectLatest cancels the running settings collection on each new login
                    // value, so only the latest session's settings are followed.
                    loggedIn.collectLatest { isLoggedIn ->
                        if (isLoggedIn) {
                            // in-app messages are suppressed while the matching setting is switched off
                            preferencesRepository.observeNotificationSettings()
                                .transform { result ->
                                    if (result is FeatureResult.Success) {
                                        val settings = result.data
                                        if (settings != null) {
                                            // Results that are not Success, or carry null data,
                                            // emit nothing, so the suppression state set earlier
                                            // stays in place.
                                            val item = settings.findPreference(NotificationSettings.IN_APP_INTERNAL.name)
                                            val enabled = if (item is SettingItem.Single) {
                                                // A Single item with null or true counts as enabled,
                                                // so an unset value keeps messages shown; false, or
                                                // an item of any other kind, suppresses them.
                                                item.value == null || item.value == true
                                            } else false
                                            emit(enabled)
                                        }
                                    }
                                }
                                .distinctUntilChanged()
                                .onEach { enabled ->
                                    FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!enabled)
                                }
                                .collect()
                        }
                    }
                }.launchIn(scope)
                // Remembers which activity owns the job so that only its destruction cancels it.
                jobActivity = activity
            }

            override fun onActivityStarted(activity: Activity) { }

            override fun onActivityResumed(activity: Activity) { }

            override fun onActivityPaused(activity: Activity) { }

            override fun onActivityStopped(activity: Activity) { }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

            override fun onActivityDestroyed(activity: Activity) {
                // The activity that started the job clears it when destroyed, so the next launcher
                // activity can start a fresh one.
                if (activity !== jobActivity) return
                job?.cancel()
                job = null
                jobActivity = null
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityCallbacks()
        observeConsent()
        CONTEXT = this
        // SignalHandler receives the application, which outlives every activity.
        monitorSession.dispatch(SignalHandler(this))
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Drops Glide's in-memory cache; the disk cache is not touched.
        Glide.get(this).clearMemory()
    }

}
