/*
 * Shows the users who voted on a photo in a bottom sheet list, fed by a view model built from the
 * userId, userLogin and photo arguments. The dialog behavior is set in onCreateDialog, the binding
 * is inflated in onCreateView and the recycler is wired in onViewCreated. Only in
 * onActivityCreated is the view model bound and observed, after the adapter exists. Vote lists
 * from the view model replace the contents of the observable items that the adapter shows, while
 * state changes show a loading skeleton or an error toast. Row clicks go to VoteActions, which
 * reaches this fragment through the clicked view.
 */
package app.solnotix

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.findFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.decoration.EdgeSpacingDecoration
import factory.RecyclerViewModelFactory
import app.appbar.SkeletonHelper
import app.databinding.RecyclerListBinding2
import app.databinding.LoadingBinding
import app.databinding.UserVoteBinding
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.extensions.runWithBottomSheetTransition
import pl.fenrira.core.extensions.scrollToLast
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.UIVote
import pl.fenrira.core.presenter.VotePresenter
import pl.fenrira.core.ui.views.LoadingLayout
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.R.anim as AnimRes
import app.resources.BindingVariables
import app.resources.LayoutIds
import app.feature.RecyclerViewModel

class VotesBottomSheetFragment : BottomSheetDialogFragment(){
    /**
     * The list the adapter observes; updateList swaps its contents in place and never replaces the
     * list object.
     */
    private val items = ObservableArrayList<Any>()
    private var binding by autoClearedValue<RecyclerListBinding2>()
    private var adapter by autoClearedValue<LastAdapter>()
    private var presenter by autoClearedValue<VotePresenter>(VoteActions())

    /**
     * The factory reads the arguments only when viewModel is first accessed, so the arguments must
     * already be set, as newInstance does.
     */
    private val viewModel by viewModels<RecyclerViewModel>(
            factoryProducer = {
                RecyclerViewModelFactory(
                        requireApplicationOf(this),
                        photo,
                        userId,
                        userLogin
                )
            }
    )

    private val userId: Int
        get() = requireArguments().getInt("userId")

    private val userLogin: String?
        get() = requireArguments().getString("userLogin")

    private val photo: Photo
        get() = requireArguments().getParcelable("photo")!!

    private fun bindViewModel() {
        binding.setViewModel(viewModel)
    }

    private fun configureBehavior(dialog: BottomSheetDialog) {
        // Opens fully expanded; with skipCollapsed and a zero peek height, dragging down hides the
        // sheet instead of stopping at a collapsed state.
        dialog.behavior.apply {
            isFitToContents = true
            skipCollapsed = true
            isHideable = true
            peekHeight = 0
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupRecycler() {
        val recycler = binding.recyclerView
        // 6 dp converted to pixels; at a density of 2.0 this is 12.
        val linearSpacing = (6 * recycler.resources.displayMetrics.density).toInt()

        val lastAdapter = LastAdapter(items, true)
        val loadingType = Type<LoadingBinding>(LayoutIds.item_loading, BindingVariables.loadingData)
            .onCreate {
                it.binding.apply {
                    setLifecycleOwner(viewLifecycleOwner)
                    setLoadingState(presenter)
                }
            }
        val voteType = Type<UserVoteBinding>(LayoutIds.item_vote, BindingVariables.vote)
            .onCreate {
                it.binding.setHandler(presenter)
            }
        lastAdapter.map(LoadingData::class.java, loadingType)
        lastAdapter.map(UIVote::class.java, voteType)
        adapter = lastAdapter.into(recycler)

        recycler.apply {
            addItemDecoration(EdgeSpacingDecoration(0, linearSpacing, 132))
            addItemDecoration(EdgeSpacingDecoration(0, linearSpacing, 258))
        }
    }

    /**
     * Used as callbacks for presenter inside recycler view.
     */
    private fun attachCallbacks() {
        presenter = VoteActions()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            configureBehavior(dialog as BottomSheetDialog)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<RecyclerListBinding2>(inflater, LayoutIds.dialog_votes2, container, false)
                .apply { setLifecycleOwner(viewLifecycleOwner) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecycler()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindViewModel()
        observeViewModel(viewModel)
        attachCallbacks()
    }

    private fun observeViewModel(viewModel: RecyclerViewModel) {
        viewModel.state.observe(viewLifecycleOwner, Observer {uiState ->
            handleUiState(uiState)
        })
        // Only non-null, non-empty lists reach updateList, inside the bottom sheet transition
        // helper; otherwise items keep what they last held.
        viewModel.votes.observe(viewLifecycleOwner, Observer { list ->
            if(list != null && list.isNotEmpty())
                (dialog as BottomSheetDialog).runWithBottomSheetTransition({
                    updateList(list)
                })
        })
    }

    private fun handleUiState(uiState: UiState?) {
        when (uiState) {
            is UiState.Loading -> {
                // Shows four placeholder rows of the demo layout in the recycler while loading.
                SkeletonHelper.showSkeleton(binding.recyclerView, 4, LayoutIds.item_list_demo)
            }
            is UiState.Error -> {
                val message = uiState.throwable?.message
                // Throws IllegalArgumentException if the fragment has no context; an error without
                // a message shows no toast.
                require(context != null) { "Context is required!" }
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            }
            else -> {}
        }
    }

    private fun updateList(list: List<Any>) {
        val mRv = binding.recyclerView

        // Both values are taken before the items are replaced. isBefore marks a first fill, and
        // initSize is the size difference in either direction: 3 to 10 items and 10 to 3 both give
        // 7.
        val isBefore = items.size == 0
        val initSize = Math.abs(list.size - items.size)
        items.clear()
        items.addAll(list)
        // While a skeleton is showing, it is swapped for the real adapter after a 400 ms delay
        // with a layout animation, and the restore action scrolls to the end when more than five
        // rows differ.
        if(SkeletonHelper.isSkeleton(mRv))
            SkeletonHelper.skeletonBuilder(mRv, adapter)
                    .setDelay(400)
                    .setLayoutAnimation(AnimRes.layout_comment_animation)
                    .setRestoreAction {
                        if(initSize > 5) mRv.scrollToLast()
                    }
                    .show()
        else if(isBefore && initSize > 5)
            // On a first fill without a skeleton, more than five new rows jump the list to the
            // end.
            mRv.scrollToLast()
        else if(!isBefore && initSize > 1)
            // On a later change of more than one row, the list scrolls to the position equal to
            // the difference; going from 3 to 10 items scrolls to 7.
            mRv.scrollToPosition(initSize)
    }

    companion object {

        fun newInstance(userId: Int, userLogin: String, photo: Photo): VotesBottomSheetFragment {
            return VotesBottomSheetFragment().apply {
                arguments = bundleOf(
                    "userId" to userId,
                    "userLogin" to userLogin,
                    "photo" to photo
                )
            }
        }
    }

    /**
     * Holds no fragment reference; each callback finds the owning fragment from the clicked view,
     * and findFragment throws if the view is not inside one.
     */
    private class VoteActions : VotePresenter {

        override fun onProfileClick(view: View, userId: Int, userLogin: String) {
            val votesBottomSheetFragment = view.findFragment<VotesBottomSheetFragment>()
            votesBottomSheetFragment.dismissAllowingStateLoss()

            EventBus2.getInstance().post(ProfileOpenEvent(userId, userLogin))
        }

        /**
         * The loading flag is set only when the view's direct parent is a LoadingLayout; the
         * refresh runs either way.
         */
        override fun onRefresh(view: View) {
            (view.parent as? LoadingLayout)?.let {
                it.setLoading(true)
            }

            view.findFragment<VotesBottomSheetFragment>()
                .viewModel.refresh()
        }
    }
}
