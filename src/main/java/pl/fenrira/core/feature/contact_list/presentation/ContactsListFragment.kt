/*
 * Shows the contact list screen: a paged, multi-select list of headings, suggestions, chats and
 * banner ad rows, with pull-to-refresh and a notification-settings banner. onViewCreated wires
 * navigation, the ad consent policy, the list adapter and the selection tracker, then collects the
 * view model's flows while the view is resumed. Each uiState emission drives the refresh spinner,
 * banner visibility, adapter contents and paging. Selection changes flow back to the view model as
 * Int ids, and ad rows are kept in pendingAds so they can be refreshed once consent allows it.
 */
package pl.fenrira.core.feature.contact_list.presentation

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.AdsConsentManager as AdPolicy
import app.ads.AdViewInjector
import app.ads.AdBinding as PwAdView
import app.ads.NativeAdAdapter as PwAdViewInjector
import app.chat.ChatList as ListItem
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import app.databinding.ListRefreshBinding
import app.navigation.ContactsViewModel
import app.navigation.ContactsViewModelFactory
import app.navigation.NavigatorImpl
import app.navigation.Navigator as Navigation
import app.navigation.openTalkFromItem
import app.databinding.ProfileHeaderBinding3
import pl.fenrira.core.feature.contact_list.presentation.ContactsListBaseFragment
import androidx.navigation.fragment.findNavController
import pl.fenrira.core.extensions.createNotificationSettingsIntent
import pl.fenrira.core.extensions.createSelectionTracker
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.scrollToTop
import pl.fenrira.core.extensions.whenScrolledBeyond
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.ViewBindingDelegates
import androidx.databinding.ViewDataBinding
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.MultiSelect
import pl.fenrira.core.utils.interfaces.asFlow
import pl.fenrira.core.adapters.binding.ItemType
import app.recycler.ItemViewHolder
import app.recycler.ItemsCallback
import app.recycler.SelectionAdapterFactory
import pl.fenrira.core.adapters.binding.itemType
import app.recycler.onItems
import app.resources.LayoutIds

class ContactsListFragment : ContactsListBaseFragment(LayoutIds.fragment_contacts_list) {

    companion object {
        /**
         * Row identity is by id for chats and suggestions and by content for headings. Any other
         * pair, including two ad rows, is never the same item, so ad rows are removed and
         * reinserted on every diff.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return when {
                    oldItem is ListItem.ChatItem && newItem is ListItem.ChatItem -> oldItem.id == newItem.id
                    oldItem is ListItem.AvatarViewModel && newItem is ListItem.AvatarViewModel -> oldItem.id == newItem.id
                    oldItem is ListItem.CardContent && newItem is ListItem.CardContent -> oldItem.content == newItem.content
                    else -> false
                }
            }

            // Content equality uses equals and applies only to pairs of the same type; mixed or
            // other types report changed.
            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                return when {
                    oldItem is ListItem.ChatItem && newItem is ListItem.ChatItem -> oldItem == newItem
                    oldItem is ListItem.AvatarViewModel && newItem is ListItem.AvatarViewModel -> oldItem == newItem
                    oldItem is ListItem.CardContent && newItem is ListItem.CardContent -> oldItem == newItem
                    else -> false
                }
            }
        }
    }

    private var navigation by autoClearedValue<Navigation>()
    private var selection by autoClearedValue<MultiSelect<Any?>>()

    /**
     * Set in setupList. It is also the target of onItems, so setupList must run before the uiState
     * collector starts.
     */
    private lateinit var dispatcher: ItemsCallback

    private val viewModel: ContactsViewModel by viewModels { ContactsViewModelFactory }

    private val viewBinding by ViewBindingDelegates.viewDataBinding<ListRefreshBinding>(this)
    private var pendingAds by autoClearedValue<MutableMap<Int, PwAdView>>()
    private lateinit var pwAdViewInjector: AdViewInjector
    private lateinit var adPolicy: AdPolicy

    @Inject lateinit var appEventsTracker: EventTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before setupList because the item click handlers call navigation.
        navigation = NavigatorImpl(requireContext(), findNavController(), appEventsTracker)

        // Assigned before loadBannerAds, which observes its consent form.
        adPolicy = AdPolicy.getInstance(requireContext())

        // The container is the banner shown when notifications are off, so tapping it opens the
        // notification settings.
        viewBinding.container.setOnClickListener { view -> openAppSettings(view) }

        setupSwipeRefresh()
        setupList()
        loadBannerAds()
        viewBinding.setProfile(viewModel)

        // repeatOnLifecycle runs the block each time the view reaches RESUMED and cancels it when
        // the view leaves that state. Every collector below is a child coroutine that restarts on
        // each resume, and they run concurrently, not one after another.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collectSelectionState()
                collectPagingActions()
                collectListState()
                collectSelectionEvents()
                refreshList()
            }
        }
    }

    private fun loadBannerAds() {
        val context = requireContext()
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        // With no application meta-data or no such key, the method returns before creating the
        // injector, pendingAds or the consent observer.
        val pwZoneId =
            applicationInfo.metaData?.getString("pl.renlabex.app.ads.BANNER_PW") ?: return

        pwAdViewInjector = PwAdViewInjector(viewBinding.itemList, viewLifecycleOwner) { position ->
            PwAdViewInjector.AdUnit(position, pwZoneId)
        }
        pendingAds = hashMapOf()

        // Already bound ads are refreshed only on an Updated event that allows ad requests and
        // reports an initialised service.
        adPolicy.loadAndShowConsentForm(requireActivity()).observe(viewLifecycleOwner) { event ->
            if (event is AdPolicy.ConsentState.Updated && event.canRequestAds && event.isServiceInitialized) {
                pendingAds.values.forEach { ad -> ad.refresh() }
            }
        }
    }

    private fun setupList() {
        with(viewBinding.itemList) {
            layoutManager = LinearLayoutManager(context)

            dispatcher = SelectionAdapterFactory.create(
                recycler = this,
                lifecycleOwner = viewLifecycleOwner,
                diffCallback = DIFF_CALLBACK,
                resolveType = ::resolveItemDefinition,
                onItemClick = { item, _ ->
                    when {
                        // A chat tap opens the conversation only while nothing is selected; during
                        // multi-select the click is reported as unhandled. Suggestion taps are
                        // always handled.
                        item is ListItem.ChatItem && !selection.hasSelection() -> {handleItemClick(item); true}
                        item is ListItem.AvatarViewModel -> {handleItemClick(item); true}
                        else -> false
                    }
                }
            )
            // Selection keys come from the bound row's presenter id. Rows whose binding is not
            // ProfileHeaderBinding3 yield a null key.
            selection = createSelectionTracker(true, Int.MAX_VALUE) { holder ->
                (holder as? ItemViewHolder)?.binding
                    .let { it as? ProfileHeaderBinding3 }?.presenter
                    ?.id
            }
        }
    }

    private fun resolveItemDefinition(item: Any, index: Int): ItemType<ViewDataBinding> = when (item) {
        is ListItem.CardContent ->
            itemType(LayoutIds.item_contact_heading)

        is ListItem.AvatarViewModel ->
            itemType(LayoutIds.item_contact_suggestion)

        is ListItem.ChatItem ->
            itemType(LayoutIds.item_contact_2) {
                // Selected state is re-read from the tracker on every bind, so rebinding a row
                // keeps its highlight in step with the selection.
                onBind {
                    val presenter = (this as ProfileHeaderBinding3).presenter
                    val isSelected = selection.contains(presenter?.id)
                    root.isSelected = isSelected
                }
            }

        is ListItem.AdItem -> itemType(
            LayoutIds.item_contact_ad,
            buildOptions = {
                onBind { i ->
                    val ad = pwAdViewInjector.bind(i, root)
                    // Keyed by adapter position, so rebinding the same position replaces the
                    // earlier ad in the map.
                    pendingAds[i] = ad
                }
            }
        )
        else -> error("Unknown type: $item")
    }

    private fun setupSwipeRefresh() {
        // The returned Disposable2 removes the refresh listener again; the listener itself asks
        // the view model to reload.
        viewLifecycleOwner.disposableHandle {
            viewBinding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
            Disposable2 { viewBinding.refreshLayout.setOnRefreshListener(null) }
        }
    }

    /**
     * Dispatches by row type; any type other than suggestions and chats does nothing.
     */
    private fun handleItemClick(item: ListItem) = when(item) {
        is ListItem.AvatarViewModel -> {
            navigation.openProfile(item.id, item.name)
        }

        is ListItem.ChatItem -> {
            navigation.openTalkFromItem(item)
        }

        else -> {}
    }

    /**
     * A ClearSelection event from the view model empties the tracker, which then reports the empty
     * selection back through collectSelectionState.
     */
    private fun CoroutineScope.collectSelectionEvents() = launch {
        viewModel.eventFlow.collect {
            if (it is ContactsEvent.ClearSelection) {
                selection.clearSelection()
            }
        }
    }

    /**
     * Each error is shown as a long toast, and only if it resolves to text for the current
     * context.
     */
    private fun CoroutineScope.collectListState() = launch {
        viewModel.errorFlow.collect { text ->
            require(context != null) { "Context is required!" }
            text.getText(requireContext())?.let {
                Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only Int keys reach the view model. For example, a selection of 3, 7 and a null key is sent
     * as the list 3, 7.
     */
    private fun CoroutineScope.collectSelectionState() = launch {
        (selection as MultiSelect<Any>).asFlow().collect { viewModel.updateSelection(it.filterIsInstance<Int>()) }
    }

    private fun CoroutineScope.refreshList() {
        // Collected in the resumed scope, so syncing stops when the view leaves RESUMED and starts
        // again on the next resume.
        viewModel.syncFlow.launchIn(this)
    }

    private fun CoroutineScope.collectPagingActions() = launch {
        viewModel.uiState.collect { state ->
            viewBinding.refreshLayout.isRefreshing = state.isLoading
            // The notification banner is visible exactly when notifications are disabled.
            viewBinding.container.isVisible = state.notificationsEnabled.not()

            // Suspends until the adapter has applied the new items
            dispatcher.onItems(state.items)

            // An empty selected set in the state also clears the tracker, so both sides agree
            // after a reset.
            if (state.selected.isEmpty()) {
                selection.clearSelection()
            }

            viewBinding.itemList.run {
                if (state.isCompleted.not()) {
                    // While paging is incomplete, a scroll trigger is registered on every emission
                    // to load more contacts.
                    whenScrolledBeyond(5, true) {
                        viewModel.loadContactsIfEmpty()
                    }
                }

                // Runs after the pending layout. If the list cannot scroll up, it is at the top,
                // so it is scrolled to the top again and newly inserted rows above stay in view.
                post {
                    if (canScrollVertically(-1).not()) {
                        scrollToTop()
                    }
                }
            }
        }
    }


    private fun openAppSettings(view: View) {
        // The view's context is used to launch the intent built by
        // createNotificationSettingsIntent.
        val activity = view.context
        activity.startActivity(activity.createNotificationSettingsIntent())
    }
}
