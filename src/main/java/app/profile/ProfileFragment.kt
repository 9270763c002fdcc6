package app.profile

import androidx.core.view.postDelayed
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.appbar.findDialog
import app.appbar.showDialogOnce
import app.solnotix.PhotoUploadErrorDialog
import app.contract.UploadKeys
import app.databinding.ProfileReactionBinding
import app.profile.state.ProfileFragmentViewModel
import app.feature.ProfileUiState
import app.ui.bindings.bindCommand
import dagger.hilt.android.AndroidEntryPoint
import fragment.PhotoGalleryDialog
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.ItemCallback
import pl.fenrira.core.extensions.awaitFirst
import pl.fenrira.core.extensions.awaitOnCompleted
import pl.fenrira.core.extensions.awaitPostOnAnimation
import pl.fenrira.core.extensions.postSetCurrentItem
import pl.fenrira.core.feature.profile.presentation.ProfileListView
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.ui.interfaces.KeyedResult
import pl.fenrira.core.ui.interfaces.PluginLoadHandler
import pl.fenrira.core.ui.interfaces.PluginRegistry
import pl.fenrira.core.utils.interfaces.Navigator
import kotlinx.coroutines.flow.first

@AndroidEntryPoint
open class ProfileFragment : Fragment() {

    private val viewModel: ProfileFragmentViewModel by viewModels()

    private val binding: ProfileReactionBinding by viewBinding<ProfileReactionBinding>()
    private lateinit var controller: ValueRangeSwipeController

    private suspend fun awaitProfileLiveData() = viewModel.photoFlowWrapper.awaitFirst()

    private suspend fun setReactionSet() {
        binding.motionLayout.x0(R.id.reaction_set, 99.00001F.roundToInt())
        binding.motionLayout.awaitOnCompleted {
            // Reactions are re-enabled only after the transition to reaction_set completes.
            controller.setEnabledReactions(true)
        }
    }

    private suspend fun zoomProfile() {
        binding.motionLayout.x0(R.id.start_zoom, 82.5F.roundToInt())
        binding.motionLayout.awaitOnCompleted {
            // The zoom transition is set only after the move to start_zoom has completed.
            binding.motionLayout.setTransition(R.id.transition_zoom_profile)
            controller.setEnabledReactions(true)
        }
    }

    // Hands over reaction data that was held back while the controller was busy.
    private inner class ControllerDismissCallback(
            private val pendingData: Ref.ObjectRef<List<Any>?>
    ) : ValueRangeSwipeController.ReactionListener {
        override fun onReactionChanged(controller: ProfileListView, isDismissed: Boolean) {
            val data = pendingData.element
            // Held data is applied only when the reaction was not dismissed, and it is cleared
            // first so it is applied at most once.
            if (!isDismissed && data != null) {
                pendingData.element = null
                this@ProfileFragment.controller.setData(data)
            }
        }
    }

    private suspend fun bindActionButtons(state: ProfileUiState, pendingData: Ref.ObjectRef<List<Any>?>) {
        // While loading, the buttons and reaction data keep their previous state.
        if (state.isLoading) return

        binding.actionStart.bindCommand(state.startAction, viewModel as Navigator<Any>)
        binding.actionEnd.bindCommand(state.endAction, viewModel as Navigator<Any>)
        // While the controller is uploading, new reaction data is held in pendingData instead of
        // being applied; ControllerDismissCallback applies it later. Clearing it in the other
        // branch keeps stale data from being applied after fresher data.
        if (controller.isUploading()) {
            pendingData.element = state.reactionData
        } else {
            pendingData.element = null
            controller.setData(state.reactionData)
        }
    }

    private suspend fun syncPager(binding: ProfileReactionBinding, viewModel: ProfileFragmentViewModel): StaticProfilData {
        // The profile id is read only after the pager's next animation frame.
        binding.pager.awaitPostOnAnimation()
        // Suspends until the edit state carries a positive id, skipping earlier emissions whose id
        // is zero or negative.
        return viewModel.editState.first { hasProfileId(it) }
    }

    private suspend fun hasProfileId(data: StaticProfilData) = data.id > 0

    private inner class ProfileResultListener : PluginLoadHandler {
        override fun handle(result: KeyedResult): Boolean {
            // The login argument is matched against the result key, so a result for another
            // profile is left unhandled and false is returned.
            val login = arguments.convertTo<Builder>().login
            return if (login == result.key) {
                when (result) {
                    is KeyedResult.Successful -> {
                        // Success opens the photo gallery for this login and failure opens the
                        // upload error dialog with the encoded login; showDialogOnce is used for
                        // both.
                        childFragmentManager.showDialogOnce(
                                PhotoGalleryDialog().withNewArgs {
                                    this.userLogin = login
                                },
                                false
                        )
                    }
                    is KeyedResult.Failed -> {
                        childFragmentManager.showDialogOnce(
                                PhotoUploadErrorDialog().withNewArgs {
                                    this.uploadKey = UploadKeys.encode(login)
                                },
                                false
                        )
                    }
                }
            } else false
        }
    }

    private inner class PhotoPagerScrollAction(private val binding: ProfileReactionBinding) {
        fun scrollToPage(position: Int) {
            // A negative position means the photo has no page, so the pager is left where it is.
            if (position > -1) {
                binding.pager.postSetCurrentItem(position, false)
            }
            // The gallery dialog is dismissed after a 250 ms delay, even when no page was found,
            // so the pager move posted just before can run first.
            binding.pager.postDelayed(250L) {
                childFragmentManager.findDialog<PhotoGalleryDialog>()?.dismissAllowingStateLoss()
            }
        }
    }

    private inner class PhotoObserver(private val binding: ProfileReactionBinding) {
        fun observePhoto(photo: Photo) {
            viewModel.getPhotoCountFor(photo).observe(viewLifecycleOwner, PhotoPagerScrollAction(binding)::scrollToPage)
        }
    }

    private fun observePhotos(scope: ItemCallback) {
        PhotoGalleryDialog.listenSelectedPhoto(childFragmentManager, viewLifecycleOwner, PhotoObserver(binding)::observePhoto)
    }

    private fun observeWhenStarted() {
        whenStarted {
            invokeOnDispose { releaseWhenStarted() }
            observeEditState()
        }
    }

    private fun registerResultListener() {
        whenCreated {
            val listener = ProfileResultListener()
            // The dispose hook is set before registering, so the listener is always unregistered
            // when this created scope ends.
            invokeOnDispose {
                PluginRegistry.instance.unregister(listener)
            }
            PluginRegistry.instance.register(listener)
        }
    }

    private fun observeWhenCreated() {
        whenCreated {
            observePhotos(this)
        }
    }
}
