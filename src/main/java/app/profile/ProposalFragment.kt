package app.profile

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import app.databinding.ViewPagerLayoutBinding
import app.feature.NavigatorViewModel
import app.feature.UiEvent
import app.paging.DataNavigator
import app.paging.NavigatorFactory
import app.paging.NavigatorRegistry
import app.paging.PageCursor
import app.paging.ProposalNavigator
import app.resources.LayoutIds
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.extensions.toastLong
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.NavigatorState
import pl.fenrira.core.models.ProposalUser
import proposal.navigator.UserFeed

/**
 * The proposals screen: the profiles of a navigator as pages of a pager turned from code. The
 * navigator is the one the arguments name (name, d: a "login=photoId," list); a decision on a page
 * goes through the decision queue, which NavigatorViewModel follows to move the navigator on.
 * LastFragment is the page shown after the last proposal.
 */
open class ProposalFragment : HiltFragmentWithLayout(LayoutIds.magnes_fragment) {

    /** Set by DetailFragmentInjector: the navigator of the proposals feed ("proposal"). */
    lateinit var proposalFactory: ProposalNavigator.Factory

    /** Set by DetailFragmentInjector. */
    lateinit var vmFactory: NavigatorViewModel.Factory

    private val viewModel: NavigatorViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = vmFactory.create(createNavigator()) as T
        }
    }

    private fun createNavigator(): PageCursor {
        val name = arguments?.getString("name") ?: "proposal"
        val data = arguments?.getString("d")
        return when {
            // The listed users in their order, each opened at its photo: "ewa=5,adam=0," opens ewa's photo 5 first.
            data != null -> {
                val users = data.split(',').filter { it.isNotEmpty() }.map {
                    ProposalUser(0, it.substringBefore('='), null, 0, it.substringAfter('=', "0").toLongOrNull() ?: 0)
                }
                val config = NavigatorFactory.Config()
                DataNavigator(UserFeed(users), users.size == 1, config.backstackSize, config.prefetchDistance, name, onPhoto = {})
            }
            name == "proposal" -> proposalFactory.create(initialPage = 15, pageSize = 3, prefetchSize = 5)
            else -> NavigatorRegistry.create(name, NavigatorFactory.Config(), arguments?.getString("userLogin") ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back goes to the previous proposal while there is one, then leaves the screen.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!viewModel.goBack()) {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = DataBindingUtil.bind<ViewPagerLayoutBinding>(view)!!
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(app.resources.BindingVariables.viewModel, viewModel)
        val adapter = PagesAdapter(childFragmentManager)
        binding.mPager.adapter = adapter
        launchRepeatOnViewLifecycle {
            viewModel.getProposalStatesValue().onEach { state ->
                adapter.submit(state)
                binding.mPager.setCurrentItem(adapter.currentPosition, true)
            }.launchIn(this)
            // A decision with no proposal after it shows the last page.
            viewModel.getUiStateValue().onEach { hasNext ->
                if (!hasNext) binding.mPager.setCurrentItem(adapter.count - 1, true)
            }.launchIn(this)
            viewModel.eventFlowValue.onEach { event ->
                if (event is UiEvent.Message) toastLong(event.message.getText(requireContext()))
            }.launchIn(this)
        }
    }

    /**
     * The pages around the navigator's current item: the previous user, the current item and the
     * next one, or the last page when no item follows a user.
     */
    private class PagesAdapter(fragmentManager: androidx.fragment.app.FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private var items = emptyList<NavigatorItem>()
        var currentPosition = 0
            private set

        fun submit(state: NavigatorState) {
            val current = state.current
            items = listOfNotNull(
                state.previous?.takeIf { it is NavigatorItem.User },
                current,
                state.next ?: NavigatorItem.Last(state.provider).takeIf { current is NavigatorItem.User },
            )
            currentPosition = items.indexOf(current)
            notifyDataSetChanged()
        }

        override fun getCount() = items.size

        override fun getItemId(position: Int) = items[position].itemId

        override fun getItem(position: Int): Fragment = when (val item = items[position]) {
            is NavigatorItem.User -> ProfileFragment().apply {
                arguments = ProfileFragment.Builder().also {
                    it.login = item.login.orEmpty()
                    it.selectedPhotoId = item.params.selectedPhotoId.toInt()
                    it.single = item.params.single
                    it.provider = item.params.provider
                    it.commentNow = item.params.commentNow
                    it.editModule = item.params.editModule
                    it.photoGallery = item.params.photoGalleryNow
                    it.filterStrategy = item.params.filterStrategy
                }.toBundle()
            }
            is NavigatorItem.Last -> LastFragment()
            else -> Fragment(LayoutIds.fragment_loading)
        }

        // A page keeps its place while its item stays in the window (the pager tags each page with its item id).
        override fun getItemPosition(page: Any): Int {
            val id = (page as Fragment).tag?.substringAfterLast(':')?.toLongOrNull()
            val position = items.indexOfFirst { it.itemId == id }
            return if (position >= 0) position else PagerAdapter.POSITION_NONE
        }
    }

    class LastFragment : Fragment(LayoutIds.fragment_last)
}
