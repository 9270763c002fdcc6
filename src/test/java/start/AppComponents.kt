package start

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.services.FCMListenerService
import pl.fenrira.core.ui.dialogs.DialogHostFragment
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.TimeLogger
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.renlabex.app.ui.MainActivity
import socket.manager.DefaultSessionProvider
import socket.manager.SessionSource
import socket.manager.SocketManager
import standin.api.ApiStandIn

/** A view model from the app's @HiltViewModel map, as the app's component gives it to its screens. */
inline fun <reified T : ViewModel> hiltViewModel(): T {
    val app = RuntimeEnvironment.getApplication() as GeneratedComponentManager<*>
    val retained = (app.generatedComponent() as HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint)
        .retainedComponentBuilder().build() as ActivityComponentManager.ActivityComponentBuilderEntryPoint
    val activity = retained.activityComponentBuilder().activity(Robolectric.buildActivity(Activity::class.java).get())
        .build() as HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
    val viewModels = activity.viewModelComponentBuilder.savedStateHandle(SavedStateHandle()).build()
        as HiltViewModelFactory.ViewModelFactoriesEntryPoint
    return viewModels.hiltViewModelMap.getValue(T::class.java).get() as T
}

/** Runs the main looper until [condition] holds; fails after [timeoutMillis]. */
fun awaitOnMainLooper(timeoutMillis: Long, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** Starts the API stand-in, signs [login] up there (password tajne1) as the sign-up form does, logs it in and makes it the session's user. */
fun signIn(login: String, gender: String = "f", firstName: String = "Ola"): User {
    ApiStandIn.start()
    val app = RuntimeEnvironment.getApplication()
    createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", login, "tajne1",
        "2000-05-06", gender, firstName, false, "$login@example.org", "user").execute()
    val json = ApiClient2.obtain(app).api.login(login, "tajne1", "android").execute().body()!!.json
    return User.createUser(json, null)!!.also { Session.setCurrentUser(it, app) }
}

/** Starts MainActivity and opens [graph] on it in a dialog, as the profile opens its editors. */
fun openInDialog(graph: Int, startDestination: Int? = null, args: Bundle? = null): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    DialogHostFragment.newInstance(graph, startDestination, args).show(activity.supportFragmentManager, "dialog")
    return activity
}

/** Every fragment the activity shows, those inside others too. */
fun FragmentActivity.shownFragments(): List<Fragment> {
    fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap(::all)
    return supportFragmentManager.fragments.flatMap(::all)
}

/** Waits until the activity shows a [T] with its view; gives it. */
inline fun <reified T : Fragment> FragmentActivity.awaitShown(): T {
    awaitOnMainLooper(10000) { shownFragments().filterIsInstance<T>().firstOrNull()?.view != null }
    return shownFragments().filterIsInstance<T>().first()
}

/** Hands the app's messaging service a push of [type] with [data], as Firebase delivers it. */
fun receivePush(type: String, data: String = "{}") = Robolectric.buildService(FCMListenerService::class.java).create().get()
    .onMessageReceived(RemoteMessage.Builder("standin@fcm.example").setData(mapOf("type" to type, "data" to data)).build())

/** A socket.io client of the session's user, as the app makes one, with no keep-alive of its own. */
fun socketClient() = SocketManager(DefaultSessionProvider(SessionSource(RuntimeEnvironment.getApplication())), object : SyncTask {
    override fun start() {}
    override fun stop() {}
    override suspend fun sync() {}
}, TimeLogger(ServerClock))
