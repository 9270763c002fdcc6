package start

import android.app.Activity
import android.os.Looper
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
