/*
 * Shows the yes/no screen as one vertical list made of three keyed sections: a horizontal row of
 * pairs, a grid of users who said yes, and a people-nearby section that starts hidden. A view
 * model shared with the parent fragment publishes counters, metadata and three user lists through
 * LiveData. Each observer turns a success into an adapter transaction on its section and an error
 * into a toast. The adapter must exist before sections are added, and the handlers skip while it
 * is null, which is also the state after onDestroyView. Pull-to-refresh, load-more and the dialog
 * shown to non-pro users all go back through the same view model.
 */
package pl.renlabex.app.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import ui.decoration.GridItemDecoration
import solnotix.SolnoTixExchangeDialog
import app.ui.binding2.BindingViewHolder as BaseViewHolder
import app.ui.binding2.ItemViewHolder
import pl.fenrira.core.ui.sections.SectionPeopleNearby
import pl.renlabex.app.R
import app.resources.BindingVariables
import pl.fenrira.core.adapters.sections.Sectioning
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.models.MoreData
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.ui.interfaces.UserActionHandler
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.ObservableArrayList
import pl.fenrira.core.utils.DecisionVisuals
import presenters.PhotoViewModel as ItemPresenter
import app.appbar.ScrollDialogHelper as DialogUtils
import sections.AbsSection as Section
import sections.SimpleSection as SectionAdapterBase
import sections.SectionParameters
import sections.SectionedRecyclerViewAdapter as SectionedAdapter
import app.feature.FeatureResult as ResultState
import app.feature.DecisionsViewModel as YesNoViewModel

class YesNoPrimaryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Scoped to the parent fragment, so this fragment and its parent share one instance;
     * requireParentFragment throws if this is read while the fragment has no parent.
     */
    private val viewModel: YesNoViewModel by viewModels({ requireParentFragment() })

    /**
     * Click handler installed by registerYesNoItem; it replaces the list passed in with one of the
     * view model's visible lists before handing the click on.
     */
    private class YesNoUserItem constructor(viewModel: YesNoViewModel) : UserActionHandler(),
        Disposable2 {
        // Captured once in init and used by onUserClick; onDispose clears only the nullable field
        // below, so clicks after dispose still reach this snapshot.
        private val snapshotViewModel: YesNoViewModel
        private var viewModel: YesNoViewModel? = viewModel

        override fun getSource(): String {
            return "yesno"
        }

        override fun onUserClick(view: View, userData: UserData, list: List<UserData>?, type: Int) {
            // The flag test on the type argument chooses which list the action handler
            // receives: the pairs list when the flags match, otherwise the yes list.
            val usersList =
                if (SolnoTixExchangeDialog.TypeFlags.hasFlag(type, 12291)) snapshotViewModel.getVisiblePairs() else snapshotViewModel.getVisibleYes()
            super.onUserClick(view, userData, usersList, type)
        }

        fun setViewModel(viewModel: YesNoViewModel?) {
            this.viewModel = viewModel
        }

        fun getViewModel(): YesNoViewModel? {
            return viewModel
        }

        override fun onDispose() {
            setViewModel(null)
        }

        // Kotlin runs property initializers and init blocks in declaration order, so the viewModel
        // field is already set here; moving that field below this block would make getViewModel
        // return null and throw.
        init {
            snapshotViewModel = getViewModel()
                ?: throw IllegalStateException("ViewModel already disposed")
        }
    }

    private var adapter: SectionedAdapter? = null

    /**
     * Set only through newInstance; when it holds a value at setupAdapter, a data observer is
     * added that tries to scroll after each adapter change.
     */
    private var pendingSource: String? = null
    /**
     * Also set by newInstance and consumed once by initLoadState, which clears it before calling
     * refreshYes.
     */
    private var refreshOnResume: Boolean = false
    /**
     * True when the user has no pro status; the next successful possible-pairs result consumes it
     * and attaches the dialog, so the dialog is attached at most once per load or refresh.
     */
    private var showDialogOnLoad: Boolean = false

    /**
     * Called by the swipe container; re-arms the dialog flag before reloading, so a non-pro user
     * sees the dialog again once the new yes list arrives.
     */
    override fun onRefresh() {
        val vm = viewModel
        showDialogOnLoad = !vm.hasPro()
        vm.refreshYes()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_yesno_primary, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Order matters: setupAdapter must run before addSections, which throws without an
        // adapter, and the LiveData handlers do nothing until the adapter exists.
        val vm = viewModel
        observeViewModel(vm)
        initLoadState(vm)
        registerYesNoItem()
        setupAdapter()
        addSections()
        setupRecyclerView()
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!.setOnRefreshListener(this)
    }

    private fun observeViewModel(vm: YesNoViewModel) {
        // The counters stream only drives the swipe spinner; each of the other four streams feeds
        // one section or its headers.
        vm.counters.observe(viewLifecycleOwner) { handleRefreshState(it) }
        vm.metadataLive.observe(viewLifecycleOwner) { handleMetadataState(it) }
        vm.pairsResults.observe(viewLifecycleOwner) { handlePairsState(it) }
        vm.yesResults.observe(viewLifecycleOwner) { handlePossiblePairsState(it) }
        vm.mergedResults.observe(viewLifecycleOwner) { handlePeopleNearbyState(it) }
    }

    /**
     * Runs on every view creation, so the dialog flag is re-armed whenever the view is rebuilt,
     * while the refresh request is spent on its first use.
     */
    private fun initLoadState(vm: YesNoViewModel) {
        showDialogOnLoad = !vm.hasPro()
        if (refreshOnResume) {
            refreshOnResume = false
            vm.refreshYes()
        }
    }

    private fun registerYesNoItem() {
        // Builds the click handler from the current view model; the handler keeps its own snapshot
        // of it.
        setActionHandler(YesNoUserItem(viewModel))
    }

    private fun setupAdapter() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_yesno_view)
        // The list view is assumed present, so a layout without rv_yesno_view throws here.
        val adapter = Sectioning.create(recyclerView!!).multi(3).build()
        adapter.setLoadMoreListener(object : SectionedAdapter.LoadMoreListener {
            // Only the possible-pairs section pages. A section left SETTLING by
            // handlePossiblePairsState moves to LOADING and asks for more, so repeated callbacks
            // during that load do nothing until a new result sets the state again.
            override fun onLoadMore(lastVisibleSection: Section) {
                val possiblePairsSection: Section = adapter.getSection("possiblePairs") as SectionNonPairs
                if (possiblePairsSection.state == Section.LoadState.SETTLING) {
                    possiblePairsSection.state = Section.LoadState.LOADING
                    viewModel.invalidateYes()
                }
            }

            override fun isLoading(): Boolean {
                // Reports loading only while the view model's forced-refresh flag and the
                // adapter's isLoading2 flag both hold; it reads the field, so it reports false
                // once onDestroyView clears the adapter.
                return viewModel.getIsForcedRefresh() &&
                    this@YesNoPrimaryFragment.adapter?.isLoading2 == true
            }
        })
        if (pendingSource != null) {
            // Example: with pendingSource "connection" and itemCount 3, the scroll is skipped and
            // the observer stays registered; the first change that brings itemCount to 4 scrolls
            // to position 2, clears pendingSource and unregisters. Any other source unregisters on
            // the first change.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    if (pendingSource != "connection") {
                        adapter.unregisterAdapterDataObserver(this)
                        return
                    }
                    if (scrollToSecondIfNeeded()) {
                        pendingSource = null
                        adapter.unregisterAdapterDataObserver(this)
                    }
                }
            })
        }
        this.adapter = adapter
    }

    private fun addSections() {
        val sectionedAdapter =
            adapter ?: throw IllegalArgumentException("Adapter must be created before section insert")
        // The keys added here are the ones every handler looks up with getSection; renaming one
        // means changing those lookups and the casts that follow them.
        sectionedAdapter.addSection(
            "pairs",
            SectionPairs(
                resources.getString(R.string.yesno_header_pairs),
                getString(R.string.yesno_empty_pairs),
                presenter
            )
        )
        sectionedAdapter.addSection(
            "possiblePairs",
            SectionNonPairs(
                resources.getString(R.string.yesno_header_yes_on_me),
                getString(R.string.yesno_empty_yes_on_me),
                presenter
            )
        )
        // People nearby stays hidden until its own result arrives, and each possible-pairs success
        // hides it again.
        sectionedAdapter.addSection(
            "peopleNearby",
            SectionPeopleNearby(resources.getString(R.string.yesno_header_peoplenearby))
        ).hide()
    }

    private fun setupRecyclerView() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_yesno_view)
        if (recyclerView != null) {
            // Spacing values are converted from dp to pixels by truncating density times the dp
            // value; density 2.75 gives 22 and 55.
            recyclerView.addItemDecoration(
                GridItemDecoration(
                    (recyclerView.resources.displayMetrics.density * 8).toInt(),
                    (recyclerView.resources.displayMetrics.density * 20).toInt(),
                    92
                )
            )
            recyclerView.setHasFixedSize(true)
        }
        val parentFragment = parentFragment
        if (parentFragment != null) {
            // Links list scrolling to the AppBarLayout found among the parent's view children; the
            // parent's view must already exist.
            attachAppBar(
                recyclerView!!,
                (parentFragment.requireView() as ViewGroup).findChildOfClass(AppBarLayout::class)
            )
        }
    }

    private fun handlePossiblePairsState(resultState: ResultState<*>) {
        if (resultState is ResultState.Success) {
            val adapter = this.adapter
            if (adapter != null) {
                // The success payload is taken as a non-null list of users; a null payload throws
                // here.
                val users = resultState.data!! as List<UserData>
                val section = adapter.getSection("possiblePairs") as SectionNonPairs
                val peopleNearbySection = adapter.getSection("peopleNearby") as SectionPeopleNearby
                adapter.getTransaction().addSection(section, users) {
                    section.show()
                    peopleNearbySection.hide()
                    // Example: status 0 with 20 users leaves the section SETTLING so load-more can
                    // fetch again; status 1, or an empty list, marks it COMPLETED and paging
                    // stops.
                    section.state =
                        if (resultState.status != 1 && users.isNotEmpty()) Section.LoadState.SETTLING else Section.LoadState.COMPLETED
                }.commit { onContentLoaded() }
                val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_yesno_view)!!
                // Any dialog attached by an earlier result is removed before the code decides
                // whether to attach a new one.
                DialogUtils.detachScrollDialog(recyclerView)
                if (showDialogOnLoad) {
                    showDialogOnLoad = false
                    DialogUtils.attachScrollDialog(
                        childFragmentManager,
                        buildMoreDialog(),
                        view?.findViewById<RecyclerView>(R.id.rv_yesno_view)!!
                    )
                }
            }
        } else if (resultState is ResultState.Error) {
            showError(resultState)
        }
    }

    private fun handleRefreshState(resultState: ResultState<*>) {
        if (resultState is ResultState.Success) {
            // Only an explicit false stops the spinner; true or any other payload leaves it
            // running.
            if (resultState.data == false) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                    false
            }
        } else if (resultState is ResultState.Error) {
            showError(resultState)
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing =
                false
        }
    }

    private fun handleMetadataState(resultState: ResultState<*>) {
        if (resultState is ResultState.Success) {
            val adapter = this.adapter
            if (adapter != null) {
                val metadataDecisions = resultState.data as MetadataDecisions?
                if (metadataDecisions != null) {
                    val section = adapter.getSection("pairs") as SectionPairs
                    val possiblePairsSection = adapter.getSection("possiblePairs") as SectionNonPairs
                    // updateHeaderTitle bumps each header counter itself, and the callback
                    // committed below bumps both counters again.
                    section.updateHeaderTitle(
                        resources.getString(R.string.yesno_header_pairs_x, metadataDecisions.pairsCount)
                    )
                    possiblePairsSection.updateHeaderTitle(
                        resources.getString(R.string.yesno_header_yes_on_me_x, metadataDecisions.yesCount)
                    )
                    adapter.getTransaction().addCallback {
                        section.incrementHeaderCount()
                        possiblePairsSection.incrementHeaderCount()
                    }.commit { }
                }
            }
        } else if (resultState is ResultState.Error) {
            showError(resultState)
        }
    }

    private fun handlePairsState(resultState: ResultState<*>) {
        if (resultState is ResultState.Success) {
            val adapter = this.adapter
            if (adapter != null) {
                val list = resultState.data!! as List<UserData>
                val section = adapter.getSection("pairs") as SectionPairs
                // Pairs are shown whenever a result arrives; their header counts come separately
                // from handleMetadataState.
                adapter.getTransaction().addSection(section, list) {
                    section.show()
                }.commit { }
            }
        } else if (resultState is ResultState.Error) {
            showError(resultState)
        }
    }

    private fun handlePeopleNearbyState(resultState: ResultState<*>) {
        if (resultState is ResultState.Success) {
            val adapter = this.adapter
            if (adapter != null) {
                val list = resultState.data!! as List<UserData>
                val peopleNearbySection = adapter.getSection("peopleNearby") as SectionPeopleNearby
                // Shows the section with its list; the next possible-pairs success hides it again.
                adapter.getTransaction().addSection(peopleNearbySection, list) { peopleNearbySection.show() }.commit { }
            }
        } else if (resultState is ResultState.Error) {
            showError(resultState)
        }
    }

    private fun scrollToSecondIfNeeded(): Boolean {
        // Needs more than three items before scrolling: itemCount 3 returns false, and 4 scrolls
        // to position 2 and returns true.
        if ((adapter?.itemCount ?: 0) <= 3) {
            return false
        }
        view?.findViewById<RecyclerView>(R.id.rv_yesno_view)!!.scrollToPosition(2)
        return true
    }

    private fun showError(resultState: ResultState.Error<*>) {
        // Falls back to a generic string when the throwable has no message; calling this while
        // detached from a context throws.
        val message =
            resultState.error.message ?: getString(R.string.error_unknown_problem)
        Toast.makeText(
            context
                ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG
        ).show()
    }

    private fun buildMoreDialog(): SolnoTixExchangeDialog {
        // Passes 3 to thumbnailUrls and spreads whatever URLs it returns into the dialog's
        // avatars.
        val array =
            viewModel.thumbnailUrls(3).toTypedArray()
        return SolnoTixExchangeDialog.Builder(4099)
            .setTitle(R.string.solnotix_yesno_more_title)
            .setMessage(R.string.solnotix_yesno_more_message)
            .setAvatars(*array)
            .build()
    }

    override fun onPause() {
        super.onPause()
        hideSoftInput()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the scroll dialog and detaches the adapter from the view before clearing
        // sections, then drops the field so later LiveData calls find no adapter and skip.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_yesno_view)!!
        DialogUtils.detachScrollDialog(recyclerView)
        recyclerView.setAdapter(null as RecyclerView.Adapter<*>?)
        val adapter = adapter
        if (adapter != null) {
            adapter.clearSections()
            adapter.setLoadMoreListener(null)
            this.adapter = null
        }
    }

    /**
     * Horizontal row of pairs inside the vertical list, with header and empty views; its header
     * shows headerTitle with the count of new pairs from updateNewCount.
     */
    private class SectionPairs constructor(
        private var headerTitle: String?,
        private var emptyText: String,
        presenter: ItemPresenter
    ) : SectionAdapterBase(
        PairsAdapter(presenter),
        SectionParameters(
            orientation = RecyclerView.HORIZONTAL,
            isHeaderProvided = true,
            isEmptyProvided = true
        )
    ) {

        /**
         * Datetime of the first item at the previous update, zero before any non-empty list; items
         * newer than it count as new.
         */
        private var lastDatetime: Long = 0
        private var newCount: Int = 0

        /**
         * The end argument of each range change is passed to updateNewCount as the size.
         */
        private val observer: ObservableArrayList.Callback2 =
            object : ObservableArrayList.Callback2 {
                override fun onRangeChanged(start: Int, end: Int) {
                    updateNewCount(end)
                }
            }

        class PairsAdapter(private val presenter: ItemPresenter) :
            Section.ItemAdapter() {

            override fun getItemCount(): Int {
                // Caps the row at ten tiles; longer lists end in a footer tile.
                return Math.min(items.size, MAX_VISIBLE_ITEMS)
            }

            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                i: Int
            ): ItemViewHolder {
                return when (i) {
                    TYPE_NORMAL -> ItemViewHolder(viewGroup, R.layout.item_tile_yesno_pair)
                    TYPE_FOOTER -> ItemViewHolder(viewGroup, R.layout.item_tile_more)
                    else -> throw Exception("Invalid ViewType when CreateViewHolder")
                }
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
                // A null item binds nothing and leaves the holder as it was.
                val userData: UserData = getItem(i) as UserData? ?: return

                when (getItemViewType(i)) {
                    TYPE_NORMAL -> {
                        val itemViewHolder = viewHolder as? ItemViewHolder
                        val binding = itemViewHolder?.bind(userData)

                        binding?.setVariable(BindingVariables.presenter, presenter)
                        binding?.setVariable(BindingVariables.symbolProvider, DecisionVisuals)
                    }
                    TYPE_FOOTER -> {
                        val itemViewHolder = viewHolder as? ItemViewHolder
                        // The last tile shows how many pairs do not fit into the row
                        itemViewHolder?.bind(
                            MoreData(
                                userData.avatar96,
                                items.size - (MAX_VISIBLE_ITEMS - 1),
                                "action=YesNo:Pairs"
                            )
                        )
                    }
                }
            }

            override fun getItemId(i: Int): Long {
                // Uses the decision id as the stable id, or -1 when the item or its id is null.
                return (getItem(i) as UserDecisionData?)?.id?.toLong() ?: -1
            }

            /**
             * Positions 0 to 8 are normal tiles and position 9 is the footer. Example: 12 pairs
             * show 9 tiles plus a footer counting 12 - 9 = 3; exactly 10 pairs show 9 tiles plus a
             * footer counting 1, so the tenth pair appears only as the footer's avatar.
             */
            override fun getItemViewType(i: Int): Int {
                return if (i < (MAX_VISIBLE_ITEMS - 1)) {
                    TYPE_NORMAL
                } else {
                    TYPE_FOOTER
                }
            }

            companion object {
                private const val TYPE_NORMAL = 0
                private const val TYPE_FOOTER = 2
                private const val MAX_VISIBLE_ITEMS = 10
            }
        }

        override fun onAttached(sectionedAdapter: SectionedAdapter) {
            super.onAttached(sectionedAdapter)
            // New-pair counting starts once the section is in an adapter; onDetached empties the
            // item list.
            dataAdapter.addObserver(observer)
        }

        override fun onDetached(sectionedAdapter: SectionedAdapter) {
            super.onDetached(sectionedAdapter)
            dataAdapter.clearItems()
        }

        override fun createItemViewHolder(viewGroup: ViewGroup): SectionedAdapter.NestedListViewHolder {
            return SectionedAdapter.NestedListViewHolder(viewGroup).also {
                val spacing = AppHelpers.dpToPixels(viewGroup.resources.displayMetrics, 8).toInt()
                it.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        rect: Rect, view: View, recyclerView: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(rect, view, recyclerView, state)
                        // Outer tiles get double spacing on their outer edge: with spacing 16 px,
                        // the first tile has 32 on the left and 16 on the right, the last has 16
                        // and 32, and a lone tile gets 32 on both sides.
                        val childAdapterPosition = recyclerView.getChildAdapterPosition(view)
                        val itemCount = recyclerView.adapter!!.getItemCount()
                        if (childAdapterPosition == 0) {
                            rect.left = spacing * 2
                        } else {
                            rect.left = spacing
                        }
                        if (childAdapterPosition == itemCount - 1) {
                            rect.right = spacing * 2
                        } else {
                            rect.right = spacing
                        }
                    }
                })
            }
        }

        override fun createEmptyViewHolder(viewGroup: ViewGroup): ItemViewHolder {
            return PairsEmptyViewHolder(viewGroup)
        }

        override fun createHeaderViewHolder(viewGroup: ViewGroup): ItemViewHolder {
            return PairsHeaderViewHolder(viewGroup)
        }

        /**
         * The counter is bumped before the title changes; bindHeaderViewHolder reads the new title
         * the next time the header is bound.
         */
        fun updateHeaderTitle(title: String?) {
            incrementHeaderCount()
            headerTitle = title
        }

        override fun bindEmptyViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? ItemViewHolder)?.bind(emptyText)
        }

        override fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? ItemViewHolder)?.bind(
                HeaderData(
                    headerTitle,
                    newCount
                )
            )
        }

        // Pairs newer than the previously newest one are marked as new
        private fun updateNewCount(size: Int) {
            // Example: lastDatetime 1000 and items dated 1500, 1200 and 900 give two new items and
            // newCount 2, and lastDatetime becomes 1500. On the first non-empty list lastDatetime
            // is 0, so no flags change and the count is 0; an empty list resets lastDatetime to 0.
            val pairsAdapter = dataAdapter as PairsAdapter
            var datetime: Long = 0
            var length = 0
            if (size > 0 && lastDatetime != 0L) {
                val list = pairsAdapter.items.map { it as UserDecisionData }
                for (item in list) {
                    item.isNew = item.datetime > lastDatetime
                }
                length = list.count { it.isNew }
            }
            if (size > 0) {
                datetime =
                    (pairsAdapter.getItem(0) as UserDecisionData).datetime
            }
            lastDatetime = datetime

            // The header counter moves only when the number of new pairs changes.
            if (newCount != length) {
                incrementHeaderCount()
            }
            newCount = length
        }

        private class PairsHeaderViewHolder internal constructor(viewGroup: ViewGroup) :
            ItemViewHolder(viewGroup, R.layout.section_grid_header) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }

        private class PairsEmptyViewHolder(viewGroup: ViewGroup) :
            ItemViewHolder(viewGroup, R.layout.section_grid_empty) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }
    }

    /**
     * Grid of users who said yes, paged through the adapter's load-more listener; its header shows
     * the title and how many items carry the isNew flag.
     */
    private class SectionNonPairs constructor(
        private var headerTitle: String?,
        private var emptyText: String,
        presenter: ItemPresenter
    ) :
        SectionAdapterBase(
            NonPairsAdapter(
                presenter
            ), SectionParameters(isHeaderProvided = true, isEmptyProvided = true)
        ) {

        /**
         * Number of items flagged isNew at the last range change; bindHeaderViewHolder shows it
         * next to the title.
         */
        private var headerCount: Int = 0

        private val observer: ObservableArrayList.Callback2 =
            object : ObservableArrayList.Callback2 {
                override fun onRangeChanged(start: Int, end: Int) {
                    // Reads the flag as already set on each item instead of comparing datetimes,
                    // and treats every item as UserDecisionData.
                    val length = (dataAdapter as NonPairsAdapter).items.count { (it as UserDecisionData).isNew }
                    if (headerCount != length) {
                        incrementHeaderCount()
                    }
                    headerCount = length
                }
            }

        class NonPairsAdapter(private val presenter: ItemPresenter) :
            Section.ItemAdapter() {

            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                i: Int
            ): ItemViewHolder {
                return object : ItemViewHolder(viewGroup, R.layout.item_tile_yesno_default) {
                    override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                        // The parent passed in is cast to RecyclerView and handed to
                        // matchStaggeredWidth to size the tile.
                        RecyclerViewUtils.matchStaggeredWidth(viewHolder, viewGroup as RecyclerView)
                    }
                }
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
                val itemViewHolder = viewHolder as? ItemViewHolder
                // Binds the item at the position, then sets the presenter and DecisionVisuals on
                // the binding when the holder returns one.
                val binding = itemViewHolder?.bind(getItem(i))

                binding?.setVariable(BindingVariables.presenter, presenter)
                binding?.setVariable(BindingVariables.symbolProvider, DecisionVisuals)
            }

            override fun getItemId(i: Int): Long {
                return (getItem(i) as UserDecisionData?)?.id?.toLong() ?: -1
            }

        }

        override fun onAttached(sectionedAdapter: SectionedAdapter) {
            super.onAttached(sectionedAdapter)
            dataAdapter.addObserver(observer)
        }

        override fun onDetached(sectionedAdapter: SectionedAdapter) {
            super.onDetached(sectionedAdapter)
            dataAdapter.clearItems()
        }

        private class NonPairsHeaderViewHolder(viewGroup: ViewGroup) :
            ItemViewHolder(
                viewGroup,
                R.layout.section_grid_header
            ) {

            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }

        private class NonPairsEmptyViewHolder(viewGroup: ViewGroup) :
            ItemViewHolder(
                viewGroup,
                R.layout.section_grid_empty
            ) {

            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }

        override fun createHeaderViewHolder(viewGroup: ViewGroup): ItemViewHolder {
            return NonPairsHeaderViewHolder(viewGroup)
        }

        override fun createEmptyViewHolder(viewGroup: ViewGroup): ItemViewHolder {
            return NonPairsEmptyViewHolder(viewGroup)
        }

        fun updateHeaderTitle(title: String?) {
            incrementHeaderCount()
            headerTitle = title
        }

        override fun bindEmptyViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? ItemViewHolder)?.bind(emptyText)
        }

        override fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? ItemViewHolder)?.bind(
                HeaderData(
                    headerTitle,
                    headerCount
                )
            )
        }
    }

    companion object {

        private val TAG = YesNoPrimaryFragment::class.java.simpleName

        /**
         * Both values are stored in fields: refresh makes onViewCreated call refreshYes once, and
         * a non-null source installs the scroll observer in setupAdapter.
         */
        fun newInstance(
            refresh: Boolean,
            source: String?
        ): YesNoPrimaryFragment {
            val yesNoPrimaryFragment = YesNoPrimaryFragment()
            yesNoPrimaryFragment.refreshOnResume =
                refresh
            yesNoPrimaryFragment.pendingSource =
                source
            return yesNoPrimaryFragment
        }
    }
}
