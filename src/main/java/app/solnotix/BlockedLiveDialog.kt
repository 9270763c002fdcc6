/*
 * A bottom sheet that tells the user a live room is blocked; its title comes from the arguments
 * set by create. It uses a LivecastViewModel obtained from a store tied to the parent fragment
 * rather than creating one for the dialog. After the activity is created it binds the view model,
 * starts observing it, and installs a presenter whose click finishes the host activity. A new live
 * room, seen while the view is resumed, restarts the host activity's class with stream arguments.
 * An info message of type 9 that denies access to the current room makes the view model leave with
 * a BLACKLISTED reason.
 */
package app.solnotix

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.databinding.LoadingBinding2 as DialogBlockedLiveBinding
import app.resources.AnimRes
import app.resources.LayoutIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import pl.fenrira.core.events.navargs.StreamArgs
import pl.fenrira.core.models.LiveDisconnectReason
import pl.fenrira.core.extensions.DefaultCreationExtrasProvider
import pl.fenrira.core.extensions.ParentFragmentProvider
import pl.fenrira.core.extensions.ViewModelStoreProvider
import pl.fenrira.core.extensions.setBottomSheetFullHeight
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DisposableComponent
import app.presenter.Presenter
import app.feature.LivecastViewModel

class BlockedLiveDialog : BaseDialogFragment() {

    /**
     * The store comes from a provider wrapping this fragment's parent provider, so the instance is
     * shared through that store; the null factory producer leaves the default factory in use.
     */
    private val viewModel: LivecastViewModel by createViewModelLazy(
        LivecastViewModel::class,
        ViewModelStoreProvider(ParentFragmentProvider(this)),
        DefaultCreationExtrasProvider(this),
        null
    )

    private var binding by autoClearedValue<DialogBlockedLiveBinding>()
    private var presenter by autoClearedValue<Presenter>()

    /**
     * The !! throws if no title was stored, so instances should come from create.
     */
    private val titleArgument: String
        get() = requireArguments().getString("title")!!

    /**
     * Not hideable, so the sheet cannot be swiped away; full height is applied inside
     * launchWhenStarted, so it waits until the fragment is started.
     */
    override fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        val behavior = bottomSheetDialog.behavior
        //make sure this does not get hidden
        behavior.isHideable = false
        behavior.skipCollapsed = false
        lifecycleScope.launchWhenStarted {
            bottomSheetDialog.setBottomSheetFullHeight()
        }
    }

    /**
     * Runs after onCreateView, so the binding and viewLifecycleOwner that these three calls use
     * already exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindViewModel()
        observeViewModel()
        initPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<DialogBlockedLiveBinding>(inflater, LayoutIds.dialog_blocked_live, container, false)!!
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setTitle(titleArgument)

        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    private fun observeViewModel() {
        // LiveData replays its current value to a new observer; the RESUMED check drops values
        // that arrive while the view is not resumed, and a null room is ignored.
        viewModel.liveRoom.observe(viewLifecycleOwner) { room ->
            if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && room != null) {
                startActivity(
                    Intent(
                        requireActivity(),
                        requireActivity()::class.java
                    ).apply {
                        putExtras(
                            bundleOf(
                                "streamArgs" to StreamArgs(
                                    room = room,
                                    inAnim = AnimRes.slide_in_from_right,
                                    outAnim = AnimRes.slide_out_from_left
                                )
                            )
                        )
                    }
                )
            }
        }
        viewModel.infoMessages.observe(viewLifecycleOwner) { event ->
            when (event.type) {
                9 -> {
                    if (event.state is UiState.Success) {
                        // The payload is cast unchecked and destructured as a room id and an
                        // allowed flag.
                        val (roomId, isAllowed) = event.state.data as Pair<Int, Boolean>

                        // Example: payload (42, false) while getRoomId() returns 42 makes the room
                        // close with BLACKLISTED; (42, true) or (7, false) is ignored.
                        if (roomId == viewModel.getRoomId() && !isAllowed) {
                            viewModel.onLeaveRoom(LiveDisconnectReason.BLACKLISTED, null)
                        }
                    }
                }
            }
        }
    }

    private fun bindViewModel() {
        binding.setViewState(viewModel)
    }

    /**
     * The presenter is both given to the layout and kept in the auto-cleared field.
     */
    private fun initPresenter() {
        val defaultPresenter = DefaultPresenter(this)
        binding.setUiState(defaultPresenter)
        presenter = defaultPresenter
    }

    /**
     * currentValue is the wrapped dialog; activity?.finish() does nothing if the dialog is already
     * detached.
     */
    private class DefaultPresenter(fragment: BlockedLiveDialog) : DisposableComponent<BlockedLiveDialog>(fragment), Presenter {

        override fun onClick(view: View) {
            (currentValue as BlockedLiveDialog).activity?.finish()
        }
    }

    companion object {

        fun create(title: String) = BlockedLiveDialog().apply {
            arguments = bundleOf("title" to title)
        }
    }
}
