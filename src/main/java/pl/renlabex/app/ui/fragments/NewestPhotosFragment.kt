/*
 * Shows the newest photos by observing the view model's result for the view's lifetime and passing
 * each non-null resource to handleResource. The back action is UPLOAD, and upload menu items are
 * forwarded to an upload delegate.
 */
package pl.renlabex.app.ui.fragments

import feature.PhotosViewModel
import app.menu2.MenuItem2
import pl.renlabex.app.R
import pl.fenrira.core.ui.interfaces.FeatureFilter
import app.upload.UploadCallback

class NewestPhotosFragment
    : HiltNewestPhotosBaseFragment(R.string.newPhotos),
    FeatureFilter {

    // Must be assigned before accept receives an upload item; otherwise reading this lateinit
    // property throws.
    lateinit var viewFileUploaderDelegate: UploadCallback

    // If the list can still scroll up, it is scrolled back to the top and the method returns true.
    // Only when the list is already at the top does super.isActive() decide.
    override fun isActive(): Boolean {
        return canScrollVertically(-1)
            .also { isScrolling -> scrollTopIf(ifCan = isScrolling) }
            .also { isScrolling -> if (isScrolling) return true }
            .let { super.isActive() }
    }

    override fun loadPhotos(viewModel: PhotosViewModel) {
        viewModel.result
            .observe(viewLifecycleOwner) { it?.also { handleResource(it) } }
    }

    override fun getBackMode(): PhotosFragment.NavAction {
        return PhotosFragment.NavAction.UPLOAD
    }

    // Each of the five upload ids calls one delegate method and marks the item as handled; any
    // other id returns false.
    override fun accept(item: MenuItem2): Boolean {
        when (item.id) {
            R.id.menu_action_upload_photo -> viewFileUploaderDelegate.onCancel()
            R.id.menu_action_upload_video -> viewFileUploaderDelegate.onStart()
            R.id.menu_action_upload_gallery -> viewFileUploaderDelegate.onComplete()
            R.id.menu_action_upload_facebook -> viewFileUploaderDelegate.onSuccess()
            R.id.menu_action_upload_google -> viewFileUploaderDelegate.onRetry()
            else -> return false
        }
        return true
    }

}
