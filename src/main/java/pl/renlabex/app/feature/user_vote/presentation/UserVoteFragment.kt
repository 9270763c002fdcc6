/*
 * Shows a user's votes and suggestions in a three-column staggered grid fed by UserVotesViewModel.
 * onViewCreated builds the list, maps four item model types to their layouts through an async
 * differ, wires pull-to-refresh and the close button, then starts three collectors that run only
 * while the view is at least STARTED. votesFlow drives the list contents, the refresh spinner and
 * the scroll-triggered reload; votesActions drives the premium dialog, the hidden-user dialog and
 * deep-link navigation; errors become toasts. Item taps are handed back to the view model through
 * updateUser.
 */
package pl.renlabex.app.feature.user_vote.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import appbar.attachScrollDialog
import appbar.detachScrollDialog
import app.binding.VotesListBinding
import solnotix.SolnoTixExchangeDialog
import com.github.nitrico.lastadapter.Type
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.UserSuggestionBinding
import app.databinding.VoteBinding
import ui.decoration.GridItemDecoration
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.paging.NavigatorRoute
import pl.renlabex.app.BR
import pl.renlabex.app.R
import pl.fenrira.core.extensions.handleDeepLinkFromFragment
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.extensions.whenScrolledBeyond
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.MetadataVotes
import pl.fenrira.core.models.UserSuggestionData
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.viewBinding
import app.state.UiEvent
import app.state.UserVotesViewModel

@AndroidEntryPoint
class UserVoteFragment : HiltUserVoteFragment(R.layout.fragment_votes) {

    /**
     * Scoped to this fragment, so the view model and its flows survive view recreation.
     */
    private val viewModel: UserVotesViewModel by viewModels()
    private val viewBinding: VotesListBinding by viewBinding()
    /**
     * Holds the current item list for the differ; it is fed only from collectLoadingState.
     */
    private val votesAdapter = RecyclerViewUtils.AdapterDispatcher()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.votesList.apply {
            layoutManager = StaggeredGridLayoutManager(
                3,
                StaggeredGridLayoutManager.VERTICAL
            )
            // Spacing is given in dp and converted to pixels, e.g. at density 2.0 left becomes 16
            // px and top 40 px.
            addItemDecoration(
                GridItemDecoration(
                    left = (resources.displayMetrics.density * 8).roundToInt(),
                    top = (resources.displayMetrics.density * 20).roundToInt(),
                    flags = 92
                )
            )
        }

        viewBinding.votesList.setupAsyncDiffer(
            lifecycleOwner = viewLifecycleOwner,
            dispatcher = votesAdapter,
            itemCallback = diffCallback,
            commitCallback = {}
        ) {
            // Each map call binds one item class to a layout and the binding variable that
            // receives the item.
            map<MetadataVotes>(
                Type<ViewDataBinding>(R.layout.section_votes_metadata, BR.votes)
                    .onCreate {
                        RecyclerViewUtils.resetWidthOnAttach(it)
                    }
            )
            map<HeaderData>(
                Type<ViewDataBinding>(R.layout.item_header_count, BR.data)
                    .onCreate {
                        RecyclerViewUtils.resetWidthOnAttach(it)
                        // Clears only the left padding and keeps the other three sides as
                        // inflated.
                        it.itemView.setPadding(
                            0,
                            it.itemView.paddingTop,
                            it.itemView.paddingRight,
                            it.itemView.paddingBottom
                        )
                    }
            )
            map<UserVoteData>(
                Type<VoteBinding>(R.layout.item_tile_votes_default, BR.data)
                    .onCreate {
                        it.binding.setLifecycleOwner(viewLifecycleOwner)

                        // Repeated in onBind below, so a recycled holder gets it again for its new
                        // item and not only when first created.
                        RecyclerViewUtils.matchStaggeredWidth(it, viewBinding.votesList)
                    }
                    .onBind {
                        RecyclerViewUtils.matchStaggeredWidth(it, viewBinding.votesList)
                    }
                    .onClick {
                        // Reads the item back from the binding; if no item is bound yet the tap is
                        // ignored.
                        it.binding
                            .userVoteData
                            ?.let { viewModel.updateUser(it) }
                    }
            )
            map<UserSuggestionData>(
                Type<UserSuggestionBinding>(R.layout.item_tile_suggestion, BR.item)
                    .onCreate {
                        it.binding.setLifecycleOwner(viewLifecycleOwner)
                    }
                    .onClick {
                        it.binding
                            .suggestion
                            ?.let { viewModel.updateUser(it) }
                    }
            )
        }

        viewBinding.refreshLayout.setOnRefreshListener { refreshVotes() }
        viewBinding.closeButton.setOnClickListener { onBackClicked(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors are launched when the view reaches STARTED and cancelled when it drops
            // below it, so no UI work runs while stopped. launchIn does not suspend, so the three
            // collectors run side by side and their order does not matter.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectVoteEvents(this, view)
                collectMessages(this)
                collectLoadingState(this)
            }

            viewBinding.votesList.detachScrollDialog()
        }
    }

    private fun collectVoteEvents(coroutineScope: CoroutineScope, view: View) {
        viewModel.votesActions
            .onEach {
                when (it) {
                    is UiEvent.PremiumRequires -> {
                        // Detaches any dialog already attached to the list before attaching the
                        // new one.
                        viewBinding.votesList.detachScrollDialog()
                        // Shows at most three placeholder avatars; take(3) also accepts fewer.
                        childFragmentManager.attachScrollDialog(
                            SolnoTixExchangeDialog.Builder(4100)
                                .setTitle(R.string.solnotix_votes_more_title)
                                .setMessage(R.string.solnotix_votes_more_message)
                                .setAvatars(
                                    *it.placeholders
                                        .take(3)
                                        .toTypedArray()
                                )
                                .build(),
                            viewBinding.votesList
                        )
                    }
                    is UiEvent.Navigate -> {
                        // Only UserVoteData items are checked here; suggestions always go straight
                        // to navigation.
                        if (it.current is UserVoteData) {
                            // A vote from a user who no longer exists is dropped without any
                            // feedback.
                            if (!it.current.exists) return@onEach

                            // A hidden user gets a dialog instead of navigation, and the event
                            // stops here.
                            if (it.current.isHidden) {
                                SolnoTixExchangeDialog.Builder(4100)
                                    .setTitle(R.string.solnotix_votes_title)
                                    .setMessage(R.string.solnotix_votes_message)
                                    .setAvatars(it.current.avatar96)
                                    .build()
                                    .show(childFragmentManager, "star_club")

                                return@onEach
                            }
                        }

                        // The route name depends on the item type: a vote opens "votes", anything
                        // else opens "suggestions".
                        val root =
                            if (it.current is UserVoteData) "votes"
                            else "suggestions"

                        handleDeepLinkFromFragment(
                            NavigatorRoute(
                                navigatorName = root,
                                userLogin = it.current.login
                            )
                        )
                    }
                }
            }
            .launchIn(coroutineScope)
    }

    private fun collectMessages(coroutineScope: CoroutineScope) {
        viewModel.errors
            .onEach {
                // Fails with IllegalArgumentException and this message if the fragment is not
                // attached to a context.
                requireNotNull(context) { "Context is required!" }
                // A message whose text resolves to null shows no toast.
                it.getText(requireContext())
                    ?.let { text -> Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
            }
            .launchIn(coroutineScope)
    }

    private fun collectLoadingState(coroutineScope: CoroutineScope) {
        var restoreScroll = true
        viewModel.votesFlow
            .onEach {
                // The spinner mirrors the loading flag, so it also turns off after a refresh
                // started by a swipe.
                viewBinding.refreshLayout.isRefreshing = it.isLoading

                // Hands the new list to the differ, which diffs it off the main thread using
                // diffCallback.
                votesAdapter.dispatch(it.votes)

                // The scroll hook for more data is only set up when loading has finished and there
                // is at least one item, so an empty or loading list never triggers reload.
                if (!it.isLoading && it.votes.isNotEmpty()) {
                    viewBinding.votesList.whenScrolledBeyond {
                        viewModel.reload()
                        restoreScroll = true
                    }
                }
            }
            .launchIn(coroutineScope)
    }

    /**
     * Calls refresh, which is a separate call from the reload used for scroll-driven loading.
     */
    private fun refreshVotes() {
        viewModel.refresh()
    }

    private fun onBackClicked(view: View) {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.onBackPressed()
    }

    companion object {
        /**
         * Items of mixed types share one list, so the callback compares Any and checks both items'
         * types.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            // Identity is plain equality, so an item whose data changes in any way is treated as a
            // different item and is removed and re-inserted rather than rebound.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return oldItem == newItem
            }

            // Only reached for items already judged the same by equality above.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    // Two equal metadata items are never rebound.
                    oldItem is MetadataVotes && newItem is MetadataVotes -> {
                        true
                    }
                    // Suggestions and votes compare by id; headers compare by title.
                    oldItem is UserSuggestionData && newItem is UserSuggestionData -> {
                        oldItem.id == newItem.id
                    }
                    oldItem is HeaderData && newItem is HeaderData -> {
                        oldItem.title == newItem.title
                    }
                    oldItem is UserVoteData && newItem is UserVoteData -> {
                        oldItem.id == newItem.id
                    }
                    else -> false
                }
            }
        }
    }
}
