/*
 * Picks items through ImageGalleryFragment shown as a child of the given fragment and returns a
 * LiveData that later receives the selected item strings. The work runs inside disposableHandle,
 * whose block builds the gallery arguments, launches a coroutine that awaits the child's result
 * bundle, and returns a Disposable2. Its onDispose posts null to the LiveData and cancels that
 * coroutine.
 */
package pl.fenrira.core.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.showChildFragmentAwait
import pl.fenrira.core.feature.image_gallery.presentation.ImageGalleryFragment
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.ui.interfaces.ConfigLiveDataProvider
import pl.fenrira.core.utils.interfaces.Disposable2

class FragmentUriSource(
    private val fragment: Fragment
) : ConfigLiveDataProvider {

    override fun pick(config: ConfigLiveDataProvider.Config?): LiveData<List<String>> {
        val liveData = MutableLiveData<List<String>>()

        fragment.disposableHandle {
            val imageGalleryFragment = ImageGalleryFragment()

            val builder = ImageGalleryFragment.Builder().apply {
                // Without items the gallery is told to request permission and show the rationale;
                // with items the list is copied in as LocalImage objects and both permission flags
                // are off.
                when (val items = config?.items) {
                    null -> {
                        requiresPermission = true
                        shouldShowRequestPermissionRationale = true
                    }
                    else -> {
                        @Suppress("UNCHECKED_CAST")
                        this.items = ArrayList(items as List<LocalImage>)
                        requiresPermission = false
                        shouldShowRequestPermissionRationale = false
                    }
                }

                title = config?.title
            }
            imageGalleryFragment.arguments = builder.toBundle()

            val job = coroutineScope.launch {
                val res = fragment.showChildFragmentAwait(
                    imageGalleryFragment,
                    "file_upload"
                )
                // A missing key yields an empty list, so observers get an empty list rather than
                // null; null is posted only from onDispose.
                val selectedItems = res.getStringArrayList("selected_items") ?: emptyList()

                liveData.postValue(selectedItems)
            }

            object : Disposable2 {

                override fun onDispose() {
                    // Posting null first gives observers a final value even though the cancelled
                    // job never posts.
                    liveData.postValue(null)
                    job.cancel()
                }
            }
        }

        return liveData
    }
}
