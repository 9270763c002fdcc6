/*
 * Shows the broadcast settings form as a non-cancellable, non-draggable bottom sheet bound to a
 * BroadcastViewModel. onCreateView inflates the form, and onViewCreated binds the view model and
 * creates BroadcastSettingsAction, which acts as form model, navigation listener and presenter for
 * the action buttons. The back key, sheet collapse and dismissal all depend on the view model's
 * loading flag and on whether the parent is a pinned Toggleable. The actions call the view model,
 * finish the activity, share the broadcast or open child dialogs.
 */
package app.profile

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import app.solnotix.ActionsViewModel
import app.solnotix.BaseDialogFragment
import app.solnotix.CameraSettingsDialog
import app.appbar.showDialog
import app.feature.BroadcastViewModel
import events.LinkOpenEvent as FaqPayload
import app.resources.LayoutIds
import app.resources.MenuIds
import app.resources.StringRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.databinding.ImageButtonsBinding
import app.databinding.SettingsFormBinding3
import pl.fenrira.core.extensions.DefaultCreationExtrasProvider
import pl.fenrira.core.extensions.ParentFragmentProvider
import pl.fenrira.core.extensions.ViewModelStoreProvider
import pl.fenrira.core.extensions.activity
import app.ui.handlers.ItemHandler as BroadcastSettingsPresenter
import pl.fenrira.core.ui.views.NavigationView
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DisposableComponent
import pl.fenrira.core.utils.interfaces.ItemClickSpan
import pl.fenrira.core.utils.interfaces.Toggleable

class BroadcastSettingsDialogFragment : BaseDialogFragment() {

    /**
     * Created lazily on first access, using the store given by
     * ViewModelStoreProvider(ParentFragmentProvider(this)).
     */
    private val viewModel by createViewModelLazy(
        BroadcastViewModel::class,
        ViewModelStoreProvider(ParentFragmentProvider(this)),
        DefaultCreationExtrasProvider(this),
        null
    )

    private var binding: SettingsFormBinding3 by autoClearedValue()
    private var actionBinding: ImageButtonsBinding by autoClearedValue()
    private var presenter: BroadcastSettingsPresenter by autoClearedValue()

    private fun observeViewModel(viewModel: BroadcastViewModel?) {}

    private fun bindViewModel() {
        binding.setNavigationModel(viewModel)
    }

    /**
     * Stores the id of the newly focused view in selectedIndexFlag, or null when focus leaves the
     * tree.
     */
    private fun onFocusChanged(oldFocus: View?, newFocus: View?) {
        viewModel.selectedIndexFlag.value = newFocus?.id
    }

    /**
     * Back while loading is consumed only if the parent is a pinned Toggleable and otherwise
     * passes on. Back while not loading (false or null) asks the presenter to toggle without
     * confirmation and is always consumed. Every other key passes on.
     */
    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent) = when (event.keyCode) {
        KeyEvent.KEYCODE_BACK -> {
            when (viewModel.loadingFlag.value) {
                true -> (parentFragment as? Toggleable)?.isPinned ?: false
                else -> {
                    presenter.onToggle(requireView(), false)
                    true
                }
            }
        }
        else -> false
    }

    /**
     * One BroadcastSettingsAction instance serves as form model, navigation item callback and
     * presenter.
     */
    private fun setupActions() = BroadcastSettingsAction(this).run {
        binding.setFormModel(this)
        binding.navigationView.addSelectedCallback(this)
        presenter = this
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val inflated = DataBindingUtil.inflate<ImageButtonsBinding>(inflater, LayoutIds.action_broadcast, container, false)!!
        actionBinding = inflated
        actionBinding.viewModel = viewModel
        actionBinding.setHandler(presenter)
        actionBinding.lifecycleOwner = viewLifecycleOwner
        return inflated.root
    }

    override fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        bottomSheetDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Back and outside-touch cancellation are turned off, which leaves the back key to
        // onDialogKey.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        bottomSheetDialog.setOnKeyListener(DialogInterface.OnKeyListener(::onDialogKey))
        with(bottomSheetDialog.behavior) {
            // With a zero peek height a collapsed sheet shows nothing, so the callback below never
            // leaves it collapsed.
            peekHeight = 0
            skipCollapsed = false
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, gThreshold: Float) {}
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A collapsed sheet is expanded again, or cancelled while loading
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        viewModel.loadingFlag.value.apply {
                            when (this) {
                                // cancel() still works after setCancelable(false), because that
                                // flag only governs back presses and outside touches.
                                true -> bottomSheetDialog.cancel()
                                else -> bottomSheetDialog.behavior.apply { state = BottomSheetBehavior.STATE_EXPANDED }
                            }
                        }
                    }
                }
            })
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflated = DataBindingUtil.inflate<SettingsFormBinding3>(inflater, LayoutIds.dialog_broadcast_settings, container, false)!!
        binding = inflated
        binding.lifecycleOwner = viewLifecycleOwner
        return inflated.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // While the parent is a pinned Toggleable, super is skipped, so the fragment is not
        // removed when its dialog is dismissed.
        if ((parentFragment as? Toggleable)?.isPinned != true) super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        observeViewModel(viewModel)
        setupActions()
        (dialog as BottomSheetDialog).behavior.isDraggable = false
        binding.root.run { viewTreeObserver.addOnGlobalFocusChangeListener(::onFocusChanged) }
    }

    private class BroadcastSettingsAction(fragment: BroadcastSettingsDialogFragment) : DisposableComponent<BroadcastSettingsDialogFragment>(fragment), BroadcastSettingsPresenter, NavigationView.OnNavigationItemSelectedListener {

        /**
         * Passes the focused view inside the fragment's view, which may be null, to
         * KeyboardListener.hideKeyboard.
         */
        private fun hideKeyboard() = requireValue().view?.findFocus().apply(KeyboardListener::hideKeyboard)

        override fun onSave(view: View) {
            // The keyboard is hidden only when startRecordingOnNode returns true. A false result
            // leaves the form as it is.
            if (requireValue().viewModel.startRecordingOnNode()) {
                hideKeyboard()
            }
        }

        override fun onDelete(view: View) {
            if (requireValue().viewModel.startStreamOnNode()) {
                hideKeyboard()
            }
        }

        override fun onToggle(view: View, confirmExit: Boolean) {
            // Without confirmation, the activity finishes only when the parent is an unpinned
            // Toggleable. With confirmation, the view's activity finishes unconditionally.
            when (confirmExit) {
                false -> {
                    val parentFragment = requireValue().parentFragment
                    if (parentFragment is Toggleable && !parentFragment.isPinned) requireValue().activity?.finish()
                }
                else -> view.activity?.finish()
            }
        }

        override fun onCancel(view: View) {
            requireValue().run {
                val text1 = getString(StringRes.live_tip_header)
                val text2 = getString(StringRes.live_tip_description)
                val spannableString2 = SpannableStringBuilder(text2).apply {
                    // The clickable span runs from the first space to the end. For "Open the FAQ",
                    // indexOf gives 4 and the span covers " the FAQ" up to length 12. Text with no
                    // space gives -1, which setSpan rejects with an exception.
                    val substringIndex = indexOf(" ")
                    setSpan(ItemClickSpan(FaqPayload(getString(StringRes.live_tip_faq))), substringIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val dialog = ActionsViewModel.create(text1, spannableString2)
                // Shown on the child fragment manager, so the tip dialog belongs to this sheet.
                childFragmentManager.showDialog(dialog, false)
            }
        }

        override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
            // Returns false in every case, so the item is never marked selected. With no view,
            // nothing is done.
            return requireValue().view?.run {
                when (menuItem.itemId) {
                    // A null title is shared as an empty string.
                    MenuIds.menu_action_share -> shareBroadcast(this, requireValue().viewModel.liveTroomTitleEvent.value.orEmpty())
                    MenuIds.menu_action_broadcast_camera -> openBroadcastCamera(this)
                }
                false
            } ?: false
        }

        fun shareBroadcast(view: View, name: String) {
            view.activity?.let {
                // Sends plain text through ACTION_SEND inside a chooser with no title. Nothing
                // happens when the view has no activity.
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, it.getString(StringRes.share_cam_pattern, name))
                }.apply { it.startActivity(Intent.createChooser(this, null)) }
            }
        }

        fun openBroadcastCamera(view: View) {
            val fragment = requireValue()
            val dialog = CameraSettingsDialog.create()
            fragment.childFragmentManager.showDialog(dialog, false)
        }
    }

    companion object Factory {
        fun create() = BroadcastSettingsDialogFragment()
    }
}
