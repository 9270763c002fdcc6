/*
 * Shows a grid of votes split into three sections (a metadata block, the vote tiles, and people
 * nearby), all driven by a VotesViewModel. onViewCreated builds a sectioned RecyclerView adapter
 * and registers its sections under string keys, and onActivityCreated then starts observing four
 * LiveData streams. Each handler looks up its section by key and applies the new data through a
 * batched adapter update. Paging works through section state: a SETTLING votes section that
 * becomes last visible switches to LOADING and requests the next page, and the votes handler sets
 * it back to SETTLING or COMPLETED. ViewModelHolder wraps the view model as the presenter that
 * item bindings receive.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import pl.renlabex.app.R
import pl.fenrira.core.adapters.sections.ListSection
import pl.fenrira.core.adapters.sections.Section
import pl.fenrira.core.adapters.sections.SectionConfig
import pl.fenrira.core.adapters.sections.SectionsAdapter
import pl.fenrira.core.adapters.sections.Sectioning
import pl.fenrira.core.adapters.sections.SingleSection
import pl.fenrira.core.presenters.VotesPresenter
import pl.fenrira.core.viewmodels.CamsUiState
import pl.fenrira.core.viewmodels.VotesViewModel
import pl.fenrira.core.device.ViewHelper
import pl.fenrira.core.events.navargs.VotesArgs
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.MetadataVotes
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserSuggestionData
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.ui.decorations.GridSpacingDecoration
import pl.fenrira.core.ui.sections.PeopleNearbySection
import pl.fenrira.core.ui.dialogs.OptionsDialog
import pl.fenrira.core.ui.holders.BindingViewHolder
import pl.fenrira.core.ui.holders.BoundHolder
import pl.fenrira.core.ui.helpers.DialogHelper
import pl.fenrira.core.ui.interfaces.BasePresenter
import pl.fenrira.core.utils.AnalyticsLogger
import pl.fenrira.core.utils.ItemBinder
import pl.fenrira.core.utils.interfaces.DataObserver
import pl.fenrira.core.utils.interfaces.ViewDisposable

class VotesFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Scoped to this fragment, so the same view model and its loaded pages outlive view
     * recreation.
     */
    private val viewModel: VotesViewModel by viewModels()
    /**
     * Created in setupAdapter and cleared in onDestroyView; handlers use adapter?.run, so results
     * that arrive after teardown are dropped.
     */
    private var adapter: SectionsAdapter? = null
    /**
     * Set when the view model has not loaded yet, either on the initial load or on a refresh; the
     * next successful votes result shows the options dialog once and clears it.
     */
    private var showMoreDialog = false

    // ========================================================================
    // LIFECYCLE

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_votes, parent, false)
    }

    /**
     * Order matters here: the presenter must exist before populateSections passes it to
     * SectionVotes, and the adapter must exist before populateSections, which otherwise throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPresenter()
        setupAdapter()
        populateSections()
        // setupLayout returns Unit; also only sequences the refresh listener registration after
        // the layout setup.
        setupLayout().also {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)
        }
        requireView().findViewById<AppCompatImageView>(R.id.nav_close).setOnClickListener {
            onSupportBackPressed()
        }
    }

    /**
     * Observation starts here, after onViewCreated has built the sections, so the first delivered
     * value already finds every section key registered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.run { observeViewModel(this); bindViewModel(this) }
    }

    /**
     * Detaches and releases the adapter so the RecyclerView and the anonymous visibility listener,
     * which captures this fragment, no longer hold each other.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val list = requireView().findViewById<RecyclerView>(R.id.rv_votes_view)
        list.also {
            DialogHelper.hideLoader(it)
            it.clearOnScrollListeners()
            it.adapter = null
        }
        // Nulling the field makes any later LiveData callback skip its adapter work.
        adapter?.run {
            release()
            setVisibilityListener(null)
            this@VotesFragment.adapter = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only on first display.
        requireActivity().let {
            AnalyticsLogger.logScreen(it, "/glosy")
        }
    }

    // ========================================================================
    // DEEP LINK

    override fun onDeepLink(arguments: Bundle) {
        // Only a bundle carrying the votesArgs key is acted on; its parcel is cast to VotesArgs
        // and handled.
        if (arguments.containsKey("votesArgs")) {
            (arguments.getParcelable<Parcelable>("votesArgs") as VotesArgs).handle()
        }
    }

    // ========================================================================
    // SwipeRefreshLayout.OnRefreshListener

    override fun onRefresh() {
        // Recomputed so that a pull-to-refresh from an unloaded state also ends with the
        // more-votes dialog.
        showMoreDialog = !viewModel.isLoaded()
        viewModel.refresh(viewLifecycleOwner)
    }

    // ========================================================================
    // HELPER

    private fun observeViewModel(viewModel: VotesViewModel) {
        // All four streams are bound to viewLifecycleOwner, so delivery stops once the view is
        // destroyed.
        viewModel.refreshState.observe(viewLifecycleOwner, this::handleRefreshResource)
        viewModel.metadataState.observe(viewLifecycleOwner, this::handleMetadataResource)
        viewModel.votesState.observe(viewLifecycleOwner, this::handleVotesResource)
        viewModel.peopleNearbyState.observe(viewLifecycleOwner, this::handlePeopleNearbyResource)
    }

    private fun bindViewModel(viewModel: VotesViewModel) {
        // Must be read before loadInitial, because loading changes what isLoaded reports.
        showMoreDialog = !viewModel.isLoaded();
        viewModel.loadInitial(viewLifecycleOwner)
    }

    private fun setupPresenter() {
        // setPresenter stores the holder, and populateSections later reads it back as presenter
        // for the votes adapter.
        ViewModelHolder(viewModel).also {
            setPresenter(it)
        }
    }

    private fun setupAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_votes_view).let { list ->
            adapter = Sectioning.from(list).run {
                // Three columns per row.
                setColumns(3)
                build().apply {
                    setVisibilityListener(object : SectionsAdapter.Listener {
                        override fun isLoading(): Boolean {
                            // Reports loading while the view model still has more pages or the
                            // adapter still has pending updates.
                            return viewModel.canLoadMore() || (this@VotesFragment.adapter?.hasPending() == true)
                        }

                        override fun onLastVisibleSection(section: Section) {
                            // The section argument is ignored; the votes section is checked each
                            // time. Only a SETTLING section moves to LOADING, so repeated
                            // callbacks while a page is in flight do not trigger a second
                            // loadMore.
                            with(getSection("votes") as SectionVotes) {
                                if (state == Section.State.SETTLING) {
                                    state = Section.State.LOADING
                                    viewModel.loadMore()
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    private fun populateSections() {
        // The keys given here are the ones getSection uses in every handler. commit applies the
        // three insertions in the order metadata, votes, peopleNearby.
        requireNotNull(adapter) { "Adapter must be created before section insert" }.run {
            addSection("metadata", SectionMetadata())
            addSection("votes", SectionVotes(getString(R.string.votes_header_sum), presenter))
            addSection("peopleNearby", PeopleNearbySection(getString(R.string.votes_header_peoplenearby)))
        }.commit()
    }

    private fun setupLayout() {
        getView()!!.findViewById<RecyclerView>(R.id.rv_votes_view).run {
            // Spacing is scaled by screen density; at density 2.0 this gives 16 px and 40 px.
            addItemDecoration(GridSpacingDecoration((resources.displayMetrics.density*8).toInt(), (resources.displayMetrics.density*20).toInt(), 92))
            setHasFixedSize(true)
            // Links the list to the first AppBarLayout found in this fragment's view.
            attachAppBar(this, ViewHelper.findFirst(requireView() as ViewGroup, AppBarLayout::class))
        }
    }

    private fun handleRefreshResource(resource: CamsUiState<Boolean>) {
        when (resource) {
            is CamsUiState.Success -> {
                // Only a Success whose data is exactly false stops the spinner; true or null
                // returns early and leaves it spinning.
                if (resource.data != false) {
                    return
                }
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
            }
            is CamsUiState.Loading -> {
            }
            is CamsUiState.Error -> {
                val message = resource.throwable.message ?: getString(R.string.error_unknown_problem)
                // Throws IllegalArgumentException if the fragment is no longer attached when the
                // error arrives.
                require(context != null) { "Context is required!" }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
            }
        }
    }

    private fun handleMetadataResource(resource: CamsUiState<MetadataVotes>) {
        when (resource) {
            is CamsUiState.Success -> {
                adapter?.run {
                    // The metadata is stored before the batch, but the views are refreshed only in
                    // whenApplied, after the adapter has applied the update.
                    val metadataSection = getSection("metadata") as SectionMetadata
                    val votesSection = getSection("votes") as SectionVotes
                    metadataSection.setMetadata(resource.data)
                    // The votes header title is rebuilt from the metadata's votesSum.
                    votesSection.updateTitle(getString(R.string.votes_header_sum_x, resource.data!!.votesSum))
                    // whenApplied resets and rebinds the metadata section and rebinds the votes
                    // header once the pending update has been applied.
                    beginUpdate()
                        .whenApplied {
                            metadataSection.run {
                                reset()
                                notifyChanged()
                            }
                            votesSection.notifyHeaderChanged()
                        }
                }
            }
            is CamsUiState.Loading -> {
            }
            is CamsUiState.Error -> {
            }
        }
    }

    private fun handlePeopleNearbyResource(resource: CamsUiState<List<UserSuggestionData>>) {
        when (resource) {
            is CamsUiState.Success -> {
                adapter?.run {
                    // The loader is hidden only on success here, unlike the votes handler, which
                    // hides it for every state.
                    requireView().findViewById<RecyclerView>(R.id.rv_votes_view).let(DialogHelper::hideLoader)
                    val section = getSection("peopleNearby") as PeopleNearbySection
                    beginUpdate().apply {
                        // Replaces the section's items with the new list and passes a block that
                        // resets the section.
                        update(section, resource.data!!) { section.reset() }
                        whenIdle {
                        }
                    }
                }
            }
            is CamsUiState.Loading -> {
            }
            is CamsUiState.Error -> {
                val message = resource.throwable.message ?: getString(R.string.error_unknown_problem)
                require(context != null) { "Context is required!" }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun handleVotesResource(resource: CamsUiState<List<UserVoteData>>) {
        // Runs before the state check, so Loading and Error also remove the loader.
        requireView().findViewById<RecyclerView>(R.id.rv_votes_view).let(DialogHelper::hideLoader)

        when (resource) {
            is CamsUiState.Success -> {
                adapter?.run {
                    val section = getSection("votes") as SectionVotes
                    beginUpdate().apply {
                        // The block sets the section state, which onLastVisibleSection reads to
                        // decide whether to fetch the next page.
                        update<UserVoteData>(section, resource.data!!) {
                            section.run {
                                reset()
                                // When the view model reports no more pages the section is marked
                                // COMPLETED so no further load is requested; otherwise it is left
                                // SETTLING so the next time it becomes the last visible section
                                // another page is fetched.
                                state = if (!viewModel.canLoadMore())
                                    Section.State.COMPLETED
                                else
                                    Section.State.SETTLING
                            }
                        }
                        whenIdle {
                        }
                    }

                    // Cleared before showing, so later pages from loadMore do not reopen the
                    // dialog.
                    if (showMoreDialog) {
                        showMoreDialog = false
                        val recycler = requireView().findViewById<RecyclerView>(R.id.rv_votes_view)
                        // Uses childFragmentManager, so the dialog belongs to this fragment.
                        DialogHelper.showDialog(childFragmentManager, createMoreVotesDialog(), recycler)
                    }
                }
            }
            is CamsUiState.Loading -> {
            }
            is CamsUiState.Error -> {
                val message = resource.throwable.message ?: getString(R.string.error_unknown_problem)
                require(context != null) { "Context is required!" }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun createMoreVotesDialog(): OptionsDialog {
        // The option list comes from the view model with 3 as argument and is spread into the
        // vararg.
        return OptionsDialog.Builder(4100).apply {
            setTitle(R.string.solnotix_votes_more_title)
            setMessage(R.string.solnotix_votes_more_message)
            setItems(*viewModel.getMoreVoteOptions(3).toTypedArray())
        }.build()
    }

    // ========================================================================
    // INNER CLASS

    private class SectionMetadata : SingleSection(false) {
        /**
         * Kept so that bindHolder can bind it whenever the single row is rebound.
         */
        private var metadata: MetadataVotes? = null

        fun setMetadata(metadata: MetadataVotes?) {
            // Uses equals, so passing an equal value again does not notify a second time.
            val changed = metadata != this.metadata
            this.metadata = metadata
            if (changed) notifyChanged()
        }

        override fun createHolder(parent: ViewGroup): BindingViewHolder<MetadataVotes> {
            return MetadataViewHolder(parent, parent, R.layout.section_votes_metadata)
        }

        /**
         * Generic arguments are erased, so this cast succeeds for any BindingViewHolder.
         */
        override fun bindHolder(holder: RecyclerView.ViewHolder) {
            (holder as? BindingViewHolder<MetadataVotes>)?.bindData(metadata)
        }

        class MetadataViewHolder(owner: ViewGroup, parent: ViewGroup, layoutId: Int) : BindingViewHolder<MetadataVotes>(parent, layoutId) {
            override fun bindItem(holder: BoundHolder<MetadataVotes, ViewDataBinding>) {
                ItemBinder.bind(holder)
            }
        }
    }

    private class SectionVotes(private var title: String?, presenter: VotesPresenter) :
        ListSection<UserVoteData>(VotesAdapter(presenter), SectionConfig(0, true, false, false, false, false)) {
        /**
         * Number of items flagged isNew at the last data change; the header shows it next to the
         * title.
         */
        private var newCount = 0
        private val dataListener = object : DataObserver.Listener {
            override fun onChanged(positionStart: Int, itemCount: Int) {
                // Recounts on every data change, but rebinds the header only when the count
                // differs. For example, going from 2 new items to 3 notifies, while staying at 3
                // does not.
                val newItems: Int = (adapter as VotesAdapter).items.count { it.isNew }
                if (newCount != newItems)
                    notifyHeaderChanged()
                newCount = newItems
            }
        }

        // =====================================================================
        // Section

        override fun createHeaderHolder(parent: ViewGroup): BindingViewHolder<HeaderData> {
            return HeaderViewHolder(parent, parent, R.layout.section_grid_header)
        }

        fun updateTitle(title: String?) {
            this.title = title
            notifyHeaderChanged()
        }

        /**
         * The header is built on each bind from the current title and newCount.
         */
        override fun bindHeaderHolder(holder: RecyclerView.ViewHolder) {
            (holder as? BindingViewHolder<HeaderData>)?.bindData(HeaderData(title, newCount))
        }

        override fun onAttached(sections: SectionsAdapter) {
            super.onAttached(sections)
            // Registered on attach so newCount follows every change to the adapter's items.
            adapter.addDataListener(dataListener)
        }

        override fun onDetached(sections: SectionsAdapter) {
            super.onDetached(sections)
            // Releases the item adapter when the section leaves the sections adapter.
            adapter.release()
        }

        // =====================================================================
        // VIEW HOLDER

        class HeaderViewHolder(owner: ViewGroup, parent: ViewGroup, layoutId: Int) : BindingViewHolder<HeaderData>(parent, layoutId) {
            override fun bindItem(holder: BoundHolder<HeaderData, ViewDataBinding>) {
                ItemBinder.bind(holder)
            }
        }

        // =====================================================================
        // SECTION ADAPTER

        class VotesAdapter(private val presenter: VotesPresenter) : Section.Adapter<UserVoteData>() {

            override fun getItemId(position: Int): Long {
                // Gives stable ids from the vote's id, falling back to NO_ID when getItem yields
                // null.
                return getItem(position)?.id ?: RecyclerView.NO_ID
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<UserVoteData> {
                return VotesItemViewHolder(parent, parent, R.layout.item_tile_votes_default)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val binding = (holder as? BindingViewHolder<UserVoteData>)?.bindData(getItem(position))
                // 11 is the binding variable id that receives the presenter
                binding?.setVariable(11, presenter)
            }

            class VotesItemViewHolder(owner: ViewGroup, parent: ViewGroup, layoutId: Int) : BindingViewHolder<UserVoteData>(parent, layoutId) {
                /**
                 * owner must be a RecyclerView, because bindItem casts it; onCreateViewHolder
                 * passes its parent for this.
                 */
                private val recycler: ViewGroup = owner

                override fun bindItem(holder: BoundHolder<UserVoteData, ViewDataBinding>) {
                    ItemBinder.bind(holder, recycler as RecyclerView)
                }
            }
        }
    }

    // ========================================================================
    // INNER VIEW MODEL HOLDER

    private class ViewModelHolder(viewModel: VotesViewModel) : BasePresenter(), ViewDisposable {
        /**
         * Nullable so that onDispose can drop the reference while the presenter itself may still
         * be held elsewhere.
         */
        var viewModel: VotesViewModel? = viewModel

        private fun requireViewModel(): VotesViewModel {
            // Throws IllegalStateException once onDispose has run.
            checkNotNull(viewModel) { "ViewModel already disposed" }.also { return it }
        }

        override fun onItemClick(view: View, data: UserData, items: List<UserData>?, position: Int) {
            // Replaces the items argument with the view model's users list before handing the
            // click to the base presenter.
            super.onItemClick(view, data, requireViewModel().users, position)
        }

        override fun onDispose() {
            // After this, any click that reaches requireViewModel throws.
            viewModel = null
        }
    }
}
