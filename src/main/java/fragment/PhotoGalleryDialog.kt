/*
 * Shows a user's photos in a grid and hands the tapped photo back to the caller through the
 * Fragment Result API. The fragment decodes userLogin and an optional selectedPhotoId from its
 * arguments with Builder, and passes them to PhotoGalleryViewModel through the injected factory.
 * It then collects the view model's state and hands each loaded list to a ListDispatcher bound to
 * the RecyclerView. Once a list has been applied, it scrolls once to the preselected photo and
 * tells the view model the scroll is done. A caller receives the chosen Photo by calling
 * listenSelectedPhoto on the FragmentManager that hosts this fragment.
 */
package fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import binding.ListDispatcher
import app.recycler.ResumeAction
import binding.bindList
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ListCloseBinding as DialogPhotoGalleryBinding
import ui.decoration.GridItemDecoration
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.models.Photo
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.viewBinding
import resources.R
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlin.properties.Delegates

@AndroidEntryPoint
class PhotoGalleryDialog : HiltFragment(R.layout.dialog_photo_gallery) {

    /**
     * Read only inside the viewModels factory lambda, which runs on the first access to viewModel,
     * so injection must have happened by then.
     */
    @Inject
    lateinit var vmFactory: PhotoGalleryViewModel.ViewModelFactory

    @Inject
    lateinit var analytics: EventTracker

    private val viewBinding: DialogPhotoGalleryBinding by viewBinding()
    /**
     * The factory lambda runs once per view model store; it rebuilds the arguments from the Bundle
     * and forwards both values to the injected factory.
     */
    private val viewModel: PhotoGalleryViewModel by viewModels {
        // The reflective instance only serves as a receiver for fromBundle, which returns a
        // separate, fresh Builder; this throws if the arguments lack userLogin.
        val builder = Builder::class.java.newInstance().fromBundle(arguments)
        PhotoGalleryViewModel.provideFactory(
            vmFactory,
            builder.userLogin,
            builder.selectedPhotoId
        )
    }

    /**
     * Holds the dispatcher for the current view only; it is assigned before the state collector
     * that reads it is launched.
     */
    private var dispatcher by autoClearedValue<ListDispatcher>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closes the dialog when the icon is tapped.
        viewBinding.iconImage.setClickListenerWhileStarted(viewLifecycleOwner) { dismissAllowingStateLoss() }
        val recyclerView = viewBinding.itemList
        // Both spacings are 12dp converted to pixels, e.g. a density of 2.75 gives 33px.
        recyclerView.addItemDecoration(
            GridItemDecoration(
                (recyclerView.resources.displayMetrics.density * 12f).roundToInt(),
                (recyclerView.resources.displayMetrics.density * 12f).roundToInt()
            )
        )

        // A tap only publishes the result; it does not close the dialog.
        dispatcher = recyclerView.bindList(
            viewLifecycleOwner,
            diffCallback = PHOTO_DIFF_CALLBACK,
            getItemLayout = ::getItemLayout,
            onClick = { item, _ ->
                setFragmentResult(
                    SELECTED_PHOTO_KEY,
                    bundleOf(SELECTED_PHOTO_VALUE to item)
                )
                true
            }
        )

        launchInViewLifecycle {
            // Loading emissions are skipped, so the grid keeps its previous contents until real
            // data arrives.
            viewModel.state.onEach { state ->
                if (state.isLoading) return@onEach
                // A null list, meaning the profile has no photos, is shown as an empty grid.
                val photos = state.photoList.orEmpty()
                // Wait until the dispatcher has applied the list before scrolling within it
                suspendCoroutine<Unit> { dispatcher.onItems(photos, ResumeAction(it)) }
                // A value of -1 covers both "nothing preselected" and "id not found in the list".
                // After markSelectionScrolled the next emission carries -1, so the grid scrolls at
                // most once per view model.
                if (state.selectedPhotoIndex > -1) {
                    viewBinding.itemList.scrollToPosition(state.selectedPhotoIndex)
                    viewModel.markSelectionScrolled()
                }
            }.launchIn(this)
        }
    }

    /**
     * Every item uses the same layout, whatever its node or view type.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun getItemLayout(nodeId: Any, viewType: Int) = R.layout.item_photo

    companion object {
        private const val SELECTED_PHOTO_KEY = "SelectedPhotoKey"
        private const val SELECTED_PHOTO_VALUE = "SelectedPhotoValue"

        /**
         * The listener stays registered while lifecycleOwner is at least STARTED, following
         * FragmentManager result listener rules.
         */
        fun listenSelectedPhoto(
            fm: FragmentManager, lifecycleOwner: LifecycleOwner, block: (Photo) -> Unit
        ) {
            fm.setFragmentResultListener(SELECTED_PHOTO_KEY, lifecycleOwner) { _, bundle ->
                val photo = bundle.selectedPhoto
                // Clearing the stored result stops it from being delivered again when the listener
                // re-registers.
                fm.clearFragmentResult(SELECTED_PHOTO_KEY)
                // A bundle without a photo is consumed silently, and block is not called.
                if (photo == null) return@setFragmentResultListener
                block(photo)
            }
        }

        /**
         * Declared on a nullable Bundle, so callers can read a missing bundle and get null back.
         */
        val Bundle?.selectedPhoto: Photo?
            get() = this?.getParcelable<Photo>(SELECTED_PHOTO_VALUE)

        /**
         * Items are matched by id, and a rebind happens only when Photo's equals reports a change.
         */
        private val PHOTO_DIFF_CALLBACK = object : DiffUtil.ItemCallback<Photo>() {
            override fun areItemsTheSame(
                oldItem: Photo,
                newItem: Photo
            ) = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: Photo,
                newItem: Photo
            ) = oldItem == newItem
        }
    }

    /**
     * Converts the dialog's two arguments to and from a Bundle, and the keys in both directions
     * must match. userLogin must be set before toBundle is called.
     */
    class Builder : BundleConvertible {
        /**
         * Reading this before it has been assigned throws IllegalStateException.
         */
        var userLogin: String by Delegates.notNull()
        var selectedPhotoId: Int? = null

        override fun fromBundle(bundle: Bundle?): Builder {
            return Builder().apply {
                // Throws NullPointerException when the bundle is null or has no userLogin string.
                userLogin = bundle?.getString("userLogin")!!
                // A missing key or a null written by toBundle reads back as null, not 0.
                selectedPhotoId = bundle.get("selectedPhotoId") as? Int
            }
        }

        override fun toBundle(): Bundle {
            return bundleOf(
                "userLogin" to userLogin,
                "selectedPhotoId" to selectedPhotoId
            )
        }

        companion object
    }
}
