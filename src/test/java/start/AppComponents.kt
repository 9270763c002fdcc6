package start

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponentManager
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.createService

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
    // One process runs every test: WorkManager is made again for this test's application, as its start makes it
    for (instance in listOf("sDefaultInstance", "sDelegatedInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(instance).apply { isAccessible = true }.set(null, null)
    }
    WorkManager.initialize(context, Configuration.Builder().build())
}

/** [login] signed up on the API stand-in and logged in as the app's client logs in: the user of the answer. */
fun registeredUser(login: String): User {
    createService(RegistrationApi::class, "https://api.community.example/v3/").register("none", "", login, "tajne1",
        "2000-05-06", "f", login, false, "$login@example.org", "user").execute()
    val api = ApiClient2.obtain(RuntimeEnvironment.getApplication()).api
    return User.createUser(api.login(login, "tajne1", "android").execute().body()!!.json, null)!!
}
