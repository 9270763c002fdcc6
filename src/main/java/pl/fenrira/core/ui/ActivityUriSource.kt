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

    override fun pick(config: ConfigLiveDataProvider.PickerConfig): LiveData<List<String>> {
        val liveData = MutableLiveData<List<String>>()

        // Set only after the result is posted, so completion can tell a normal finish from a
        // cancelled or failed launch.
        val dispatchResult = AtomicBoolean(false)

        activity.lifecycleScope.launch {
            val type = if (config.allowVideoFiles) {
                MediaType.ImagesAndVideos
            } else {
                MediaType.ImagesOnly
            }
            val contract = if (config.allowMultipleFiles) {
                ImagePickContract(pickMultiple = true)
            } else {
                ImagePickContract(pickMultiple = false)
            }

            val uris = launchAndAwaitResult(activity, contract, type)
            // A null result from the picker is passed on as null, not as an empty list.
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
