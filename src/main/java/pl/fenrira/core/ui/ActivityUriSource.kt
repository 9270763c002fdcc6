/*
 * Launches ImagePickContract from the activity, awaits its result inside the activity's lifecycle
 * coroutine scope and hands the picked URIs, as strings, to a LiveData that pick returns before
 * any result exists. A flag set only after the result is posted lets the completion handler post
 * null when the coroutine ended without delivering.
 */
package pl.fenrira.core.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.launchAndAwaitResult
import pl.fenrira.core.ui.interfaces.ConfigLiveDataProvider
import java.util.concurrent.atomic.AtomicBoolean

class ActivityUriSource(
    private val activity: FragmentActivity
) : ConfigLiveDataProvider {

    override fun pick(config: ConfigLiveDataProvider.Config?): LiveData<List<String>> {
        val liveData = MutableLiveData<List<String>>()

        val dispatchResult = AtomicBoolean(false)

        activity.lifecycleScope.launch {
            val type = if (config?.allowVideoFiles == true) {
                MediaType.ImagesAndVideos.INSTANCE
            } else {
                MediaType.ImagesOnly.INSTANCE
            }
            // Null config or null allowMultipleFiles means multiple picking and only an explicit
            // false limits it to one, whereas videos are offered only on an explicit true.
            val contract = if (config?.allowMultipleFiles != false) {
                ImagePickContract(allowMultiple = true)
            } else {
                ImagePickContract(allowMultiple = false)
            }

            val uris = activity.launchAndAwaitResult(contract, type)
            liveData.postValue(uris?.map { it.toString() })
            dispatchResult.set(true)
        }.invokeOnCompletion {
            if (!dispatchResult.get()) {
                liveData.postValue(null)
            }
        }

        return liveData
    }
}
