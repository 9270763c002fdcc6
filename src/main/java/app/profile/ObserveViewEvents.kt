/*
 * Builds a photo selection binder with the video and photo view handlers, then feeds it photo
 * count updates. It returns a handle that closes the binder.
 */
package app.profile

import androidx.lifecycle.LifecycleOwner
import app.feature.ProfileViewModel
import pl.fenrira.core.ui.interfaces.PhotoSelectionBinder
import pl.fenrira.core.utils.interfaces.Disposable2

class ObserveViewEvents(
    private val viewModel: ProfileViewModel,
    private val fragment: ProfileFragment
) : (LifecycleOwner) -> Disposable2 {
    override fun invoke(owner: LifecycleOwner): Disposable2 = observeViewEvents(owner)

    fun observeViewEvents(owner: LifecycleOwner): Disposable2 {
        val binder = PhotoSelectionBinder()
        // Both handlers are registered. Each handler returns null for the kind of media it does
        // not handle.
        binder.registerFactory(VideoViewHandler)
        binder.registerFactory(PhotoViewHandler)
        // Observation is bound to the fragment's view lifecycle owner. The owner passed to
        // observeViewEvents is not used.
        viewModel.getPhotoCountLiveData().observe(fragment.getViewLifecycleOwner(), binder)
        return CloseOnDispose(binder)
    }
}
