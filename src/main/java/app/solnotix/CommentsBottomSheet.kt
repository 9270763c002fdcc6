/*
 * Shows a photo's comments in a bottom sheet that opens fully expanded, backed by a
 * PhotoCommentsViewModel built from the fragment arguments. Call order matters: onCreateDialog
 * configures the sheet, onCreateView inflates the binding, onViewCreated builds the adapter, and
 * onActivityCreated binds the model, starts observing and creates the presenter. Emitted comment
 * lists are copied into the observable comments list, which the adapter renders, and then scrolled
 * by how much the list size changed. Row callbacks go through the CommentPresenter, which forwards
 * item actions to the view model or posts a profile event.
 */
package app.solnotix

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentBinding
import app.databinding.SearchBinding as DialogCommentsBinding
import app.databinding.LoadingBinding
import factory.RecyclerViewModelFactory
import app.feature.PhotoCommentsViewModel
import app.presenter.CommentPresenter
import pl.fenrira.core.R.anim as AnimRes
import app.resources.LayoutIds
import app.appbar.SkeletonHelper
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.requireApplication
import pl.fenrira.core.extensions.runWithBottomSheetTransition
import pl.fenrira.core.extensions.scrollToLast
import pl.fenrira.core.models.CommentData
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.UIComment
import pl.fenrira.core.ui.views.LoadingLayout
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.interfaces.Disposable2
import ui.decoration.EdgeSpacingDecoration

class CommentsBottomSheet : BottomSheetDialogFragment() {

    private var adapter by autoClearedValue<LastAdapter>()
    private var binding by autoClearedValue<DialogCommentsBinding>()
    private var presenter by autoClearedValue<CommentPresenter>()
    private val comments = ObservableArrayList<Any>()

    /**
     * The factory reads the arguments, so the view model can only be created after newInstance has
     * set them.
     */
    private val viewModel: PhotoCommentsViewModel by viewModels(
        factoryProducer = { RecyclerViewModelFactory(requireApplication(), photo, userId, userLogin) }
    )

    private fun observeViewModel(viewModel: PhotoCommentsViewModel) {
        viewModel.loading.observe(viewLifecycleOwner) { handleState(it) }
        viewModel.displayItems2.observe(viewLifecycleOwner) {
            // Null emissions are ignored, and so is an empty one while no comments are shown; once
            // the last shown comment is deleted, the empty list clears it.
            if (it != null && (it.isNotEmpty() || comments.isNotEmpty())) {
                // The cast holds because onCreateDialog returns a BottomSheetDialog; filterNotNull
                // then drops null entries before they reach the adapter.
                val dialog = dialog as BottomSheetDialog
                dialog.runWithBottomSheetTransition({ updateComments(it.filterNotNull()) })
            }
        }
        viewModel.canComment.observe(viewLifecycleOwner) { canComment ->
            binding.searchInput.isClickable = canComment!!
            binding.searchInput.isFocusable = canComment
            binding.searchInput.isFocusableInTouchMode = canComment
        }
    }

    private fun bindViewModel() {
        // Exposes the view model to the layout's binding expressions.
        binding.setModel(viewModel)
    }

    private fun configureDialog(dialog: BottomSheetDialog) {
        // Keeps the keyboard hidden when the sheet opens, even though the layout has a text input.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val behavior = dialog.behavior
        behavior.isFitToContents = true
        // With a zero peek height and skipCollapsed, dragging down hides the sheet instead of
        // stopping at a collapsed height.
        behavior.skipCollapsed = true
        behavior.isHideable = true
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun setupRecycler() {
        binding.resultsList.run {
            // comments is observable, so the clear and addAll in updateComments reach this
            // adapter. Only LoadingData and UIComment entries are mapped to layouts.
            this@CommentsBottomSheet.adapter = LastAdapter(comments, true)
                .map<LoadingData>(
                    Type<ViewDataBinding>(LayoutIds.item_loading, BR.item).onCreate {
                        (it.binding as LoadingBinding).run {
                            lifecycleOwner = viewLifecycleOwner
                            // The bound reference captures the presenter when the row is created,
                            // so the presenter must be set before the first rows are built.
                            setLoadingState(presenter::onLoadMore)
                        }
                    }
                )
                .map<UIComment>(
                    Type<ViewDataBinding>(LayoutIds.item_comment, BR.comment)
                        .onCreate {
                            (it.binding as CommentBinding).run {
                                // Lets clickable spans in the name text respond to taps.
                                nameText.movementMethod = LinkMovementMethod.getInstance()
                                author = presenter
                            }
                        }
                        .onLongClick {
                            (it.binding as CommentBinding).run {
                                (comment as UIComment).let {
                                    // Only editable comments toggle edit mode. Reassigning the
                                    // comment and running executePendingBindings redraws the row
                                    // at once.
                                    if (it.isEditable) {
                                        it.editMode = !it.editMode
                                        comment = it
                                        executePendingBindings()
                                    }
                                }
                            }
                        }
                    )
                .into(this)
            // Converts 8 dp to pixels, for example 8 × 2.75 = 22 px on a 2.75 density screen.
            resources
                .displayMetrics
                .density
                .times(8)
                .toInt()
                .let { spacing ->
                    addItemDecoration(EdgeSpacingDecoration(0, spacing, 132))
                    addItemDecoration(EdgeSpacingDecoration(0, spacing, 258))
                }
        }
    }

    private fun setupPresenter() {
        // This is the presenter that the adapter's row callbacks read.
        presenter = CommentActions(viewModel)
    }

    private fun updateComments(list: List<Any>) {
        val view = binding.resultsList
        // wasEmpty and diff are taken before the list is replaced. For example, 3 shown and 10
        // arriving gives diff 7.
        val wasEmpty = comments.size == 0
        val diff = Math.abs(list.size - comments.size)
        comments.clear()
        comments.addAll(list)
        when {
            // If the skeleton is still showing, it is swapped for the adapter and the scroll is
            // deferred to the restore action.
            SkeletonHelper.isSkeleton(view) -> SkeletonHelper.skeletonBuilder(view, adapter)
                .setDelay(400)
                .setLayoutAnimation(AnimRes.layout_comment_animation)
                .setRestoreAction { scrollIfLong(diff, view) }
                .show()
            // A first load of more than 5 items jumps to the end.
            wasEmpty && diff > 5 -> view.scrollToLast()
            // Later changes of 2 or more move by the size change, for example 10 to 14 items
            // scrolls to position 4. A change of 0 or 1 leaves the scroll alone.
            !wasEmpty && diff > 1 -> view.scrollToPosition(diff)
        }
    }

    /**
     * Uses the same threshold of 5 as the first-load branch in updateComments.
     */
    private fun scrollIfLong(count: Int, recyclerView: RecyclerView) {
        if (count > 5) {
            recyclerView.scrollToLast()
        }
    }

    private fun handleState(it: UiState?) {
        // Loading shows 4 placeholder rows. Error shows a toast only when the throwable has a
        // message. Other states, and null, do nothing.
        when (it) {
            is UiState.Loading -> SkeletonHelper.showSkeleton(binding.resultsList, 4, LayoutIds.item_list_demo)
            is UiState.Error -> {
                val message = it.throwable?.message
                // Throws IllegalStateException if the fragment is no longer attached.
                val context = requireNotNull(context) { "Context is required!" }
                message?.also { Toast.makeText(context, it, Toast.LENGTH_LONG).show() }
            }
            else -> {}
        }
    }

    /**
     * Each access reads the arguments again. The keys must match the ones used in newInstance.
     */
    private val userLogin: String?
        get() = requireArguments().getString("userLogin")

    /**
     * Throws if no photo was passed.
     */
    private val photo: Photo
        get() = requireArguments().getParcelable<Photo>("photo")!!
    /**
     * getInt returns 0 when the key is missing.
     */
    private val userId: Int
        get() = requireArguments().getInt("userId")

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By now onViewCreated has run, so the binding and adapter exist.
        bindViewModel()
        observeViewModel(viewModel)
        setupPresenter()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        configureDialog(dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.dialog_comments, container, false)
        // Lets LiveData used in the layout's expressions update the views.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because the binding was inflated in onCreateView.
        setupRecycler()
    }

    companion object Factory {
        /**
         * Stores the values under the keys that the argument getters read.
         */
        fun newInstance(userId: Int, userLogin: String?, photo: Photo): CommentsBottomSheet {
            return CommentsBottomSheet().apply {
                arguments = bundleOf(
                    "userId"    to userId,
                    "userLogin" to userLogin,
                    "photo"     to photo
                )
            }
        }
    }

    // Holds the view model until disposed; actions use the reference taken at construction.
    private class CommentActions(viewModel: PhotoCommentsViewModel) : CommentPresenter, Disposable2 {

        /**
         * Cleared by onDispose. The actions do not read it.
         */
        var viewModel: PhotoCommentsViewModel? = viewModel

        /**
         * This check cannot fail at construction, because the field was just set from a non-null
         * parameter.
         */
        private val boundViewModel: PhotoCommentsViewModel =
            requireNotNull(this.viewModel) { "ViewModel already released" }

        override fun onProfileClick(view: View, userId: Int, userLogin: String) {
            // Finds the fragment that owns the clicked view and closes it before posting the
            // event. Allowing state loss lets the dismissal go ahead even after state was saved.
            view.findFragment<DialogFragment>().dismissAllowingStateLoss()
            EventBus2.getDefault().post(ProfileOpenEvent(
                userId,
                userLogin
            ))
        }

        override fun onLoadMore(view: View) {
            (view.parent as? LoadingLayout)?.setLoading(true)
            boundViewModel.updateCommentCount()
        }

        override fun onDispose() {
            viewModel = null
        }

        override fun onEdit(view: View, comment: CommentData) {
            // Only the comment's number is passed on.
            boundViewModel.replyToComment(comment.number)
        }

        override fun onDelete(view: View, comment: CommentData) {
            boundViewModel.removeComment(comment.number)
        }
    }
}
