/*
 * Shows one profile photo in a zoomable view bound to a view model created from the photo id and
 * login in the arguments. Zoom starts disabled. While the fragment is started it listens on the
 * shared event bus, and a pinch event for the photo currently shown turns zoom on or off. Turning
 * it off also animates the view back to scale 1. Events for other photos, or events that arrive
 * before the view model has a current photo, are ignored.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.databinding.TouchImageBinding
import app.feature.CurrentPhotoViewModel
import app.resources.LayoutIds
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.squareup.otto.Subscribe
import pl.fenrira.core.events.profil.PinchEnabledEvent
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.models.Photo
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.autoClearedValue

@AndroidEntryPoint
class ProfilePhotoFragment : HiltFragmentBase() {
    private var binding: TouchImageBinding by autoClearedValue()
    /**
     * A missing photoId falls back to 0; userLogin is always present, as newInstance takes a
     * non-null login.
     */
    private val viewModel: CurrentPhotoViewModel by viewModels {
        val photoId = requireArguments().getInt("photoId", 0)
        val userLogin = requireArguments().getString("userLogin")!!
        // The lazy viewModels block first runs in bindViewModel during onViewCreated, after
        // injection has set vmFactory.
        viewModelFactory { vmFactory.create(photoId, userLogin) }
    }

    /**
     * This is null until the view model has published a photo, which makes the event handler
     * ignore events.
     */
    private val photo: Photo?
        get() = viewModel.currentPhoto.value

    @Inject
    lateinit var vmFactory: CurrentPhotoViewModel.AssistedFactory

    private fun bindViewModel() {
        binding.setViewModel(viewModel)
    }

    private fun resetZoom() {
        // This resets the view to scale 1 with animation, so a photo left zoomed in is not stuck
        // that way once pinching is disabled.
        binding.photoView.setZoomAnimated(1f, 0.5f, 0.5f, 240)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.profile_photo_fragment,
            container,
            false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop pairs the calls, so events are
        // handled only while the view and binding exist.
        EventBus2.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus2.getInstance().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        binding.photoView.isZoomEnabled = false
    }

    @Subscribe
    fun onProfilePhotoChangePinchEnabledEvent(event: PinchEnabledEvent) {
        val currentPhoto = photo
        // For example, if the current photo id is 7, an event for id 7 with pinch disabled turns
        // zoom off and resets it. An event for id 8 changes nothing.
        if (currentPhoto != null && event.photoId == currentPhoto.id) {
            binding.photoView.isZoomEnabled = event.isPinchEnabled
            if (!event.isPinchEnabled) {
                resetZoom()
            }
        }
    }

    companion object {
        fun newInstance(photo: Photo, userLogin: String): ProfilePhotoFragment {
            val fragment = ProfilePhotoFragment()
            // userLogin is non-null, as the view model lookup above requires it to be present.
            fragment.arguments = bundleOf("photoId" to photo.id, "userLogin" to userLogin)
            return fragment
        }
    }
}
