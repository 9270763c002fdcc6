package start

import android.app.Activity
import android.os.Bundle
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import org.json.JSONObject
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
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
import socket.manager.SocketSession
import io.socket.client.IO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import standin.socket.SocketStandIn
import standin.api.ApiStandIn
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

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
    return registeredUser(login, gender, firstName).also { Session.setCurrentUser(it, RuntimeEnvironment.getApplication()) }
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

/** The test socket clients' keep-alive: none of their own. */
private val noKeepAlive = object : SyncTask {
    override fun start() {}
    override fun stop() {}
    override suspend fun sync() {}
}

/** A socket.io client of the session's user, as the app makes one, with no keep-alive of its own. */
fun socketClient() = SocketManager(DefaultSessionProvider(SessionSource(RuntimeEnvironment.getApplication())), noKeepAlive, TimeLogger(ServerClock))

/** A socket.io client of the API stand-in's session [sid] (an account not signed in on the app), as the app makes one. */
fun socketClient(sid: String) = SocketManager(object : SocketSession.SessionProvider {
    override suspend fun fetch() = SocketSession(SocketStandIn.baseUrl(), IO.Options().apply { auth = mapOf("sid" to sid) })
}, noKeepAlive, TimeLogger(ServerClock))

/** Waits until [this] client is connected, its "pw" events going to [onPw] in [scope] (a subscriber keeps the connection open). */
fun SocketManager.awaitConnected(scope: CoroutineScope, onPw: (Array<Any?>) -> Unit = {}) = apply {
    scope.launch { resolve("pw").collect { onPw(it) } }
    val connected = scope.async { state.first { it } }
    awaitOnMainLooper(15_000) { connected.isCompleted }
}

/** Lets WorkManager run the app's work in this test, as on an online device. */
fun runWorkHere(context: Context) {
    // As a device's package manager does; WorkManager runs work only in the app's default process
    context.applicationInfo.processName = context.packageName
    // The device is online, as WorkManager's network constraint reads it
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    // The app's WorkManager, started with the app before it was the default process, asks again whether it is
    for (scheduler in WorkManagerImpl.getInstance(context).schedulers.filterIsInstance<GreedyScheduler>()) {
        GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(scheduler, null)
    }
    // and schedules the work waiting, as it does when it starts in the default process
    WorkManagerImpl.getInstance(context).let { it.workTaskExecutor.executeOnTaskThread(it::rescheduleEligibleWork) }
}

/** [login] signed up on the API stand-in and logged in as the app's client logs in: the user of the answer. */
fun registeredUser(login: String, gender: String = "f", firstName: String = login): User {
    createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", login, "tajne1",
        "2000-05-06", gender, firstName, false, "$login@example.org", "user").execute()
    val api = ApiClient2.obtain(RuntimeEnvironment.getApplication()).api
    return User.createUser(api.login(login, "tajne1", "android").execute().body()!!.json, null)!!
}

/** A request of [sid]'s client straight to the API stand-in's v3 [path]; returns the answer. */
fun call(path: String, sid: String?, vararg form: Pair<String, Any>, method: String = "POST"): JSONObject {
    val c = URI(ApiStandIn.baseUrl() + "/v3/" + path).toURL().openConnection() as HttpURLConnection
    c.requestMethod = method
    if (sid != null) c.setRequestProperty("Cookie", "sessid=$sid")
    if (method == "POST") {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out -> out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray()) }
    }
    return JSONObject(c.inputStream.readBytes().toString(Charsets.UTF_8).ifEmpty { "{}" })
}

/** Registers [login] on the API stand-in with a photo; returns its session id. */
fun user(login: String, gender: String = "f"): String {
    val sid = call("registration", null, "login" to login, "password" to "tajne1", "email" to "$login@example.org",
        "birthday" to "1999-01-02", "gender" to gender, "first_name" to login).getJSONObject("result").getString("sessionId")
    call("photos/upload", sid)
    return sid
}

/** Runs the main looper until [done] holds, [millis] at most; whether it holds. */
fun idle(millis: Long = 20_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
    return done()
}

/** Taps the row of the shown list [root] that reads [text], once it shows. */
fun tap(root: View, text: String) {
    fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    check(idle { find(root) != null }) { "no row reads $text" }
    var row: View = find(root)!!
    while (!row.hasOnClickListeners()) row = row.parent as View
    row.performClick()
}

/** [view] and the views in it that are a [type]. */
fun <T : View> views(view: View?, type: Class<T>): List<T> = listOfNotNull(if (type.isInstance(view)) type.cast(view) else null) +
    ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

inline fun <reified T : View> views(view: View?): List<T> = views(view, T::class.java)

/** The texts of [view] and of the views in it. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
