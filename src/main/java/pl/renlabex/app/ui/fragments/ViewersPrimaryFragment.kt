/*
 * Shows a viewers screen as one sectioned RecyclerView that is driven by a ViewersViewModel shared
 * with the parent fragment. onViewCreated builds the adapter and registers four sections under
 * string keys, and onActivityCreated attaches LiveData observers that look those sections up by
 * key and push each result through an adapter transaction. The adapter must therefore exist before
 * any result arrives, and every handler returns early once onDestroyView has nulled it. Paging
 * runs as a loop: the load-more listener moves the viewers section from SETTLING to LOADING and
 * asks the view model for more, and onViewersState sets it back to SETTLING or to COMPLETED. When
 * isPro() is false, a scroll-attached dialog is armed once per refresh cycle, after the viewers
 * list first holds more than four items.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.appbar.ScrollDialogHelper
import solnotix.SolnoTixExchangeDialog
import app.feature.FeatureResult
import app.feature.ViewersViewModel
import com.google.android.material.appbar.AppBarLayout
import pl.renlabex.app.R
import app.resources.BindingVariables
import app.ui.binding2.BindingViewHolder as BaseViewHolder
import app.ui.binding2.ItemViewHolder
import pl.fenrira.core.adapters.sections.Sectioning
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.MetadataViewers
import pl.fenrira.core.models.MoreData
import pl.fenrira.core.models.PositionedUserData
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.ui.interfaces.UserActionHandler
import pl.fenrira.core.ui.sections.SectionPeopleNearby
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.ObservableArrayList
import sections.AbsSection
import sections.AbsSection.ItemAdapter
import sections.AbsSection.LoadState
import sections.SectionParameters
import sections.SectionedRecyclerViewAdapter as SectionedAdapter
import sections.SectionedRecyclerViewAdapter.NestedListViewHolder as HeaderViewHolder
import sections.SectionedRecyclerViewAdapter.LoadMoreListener as SectionScrollListener
import sections.EmptySection
import sections.SimpleSection
import presenters.PhotoViewModel
import ui.decoration.GridItemDecoration
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import kotlin.math.max
import kotlin.math.min

class ViewersPrimaryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The view model is owned by the parent fragment, so sibling fragments under the same parent
     * get the same instance; requireParentFragment throws if this fragment is not nested in
     * another fragment.
     */
    private val viewModel: ViewersViewModel by viewModels(ownerProducer = { this.requireParentFragment() })
    /**
     * Set only through newInstance and used up once in onActivityCreated. It is a plain field
     * rather than an argument, so an instance that the system recreates starts with false and
     * calls refreshAll instead.
     */
    private var refreshRequested = false
    /**
     * Created by setupAdapter and nulled in onDestroyView; each state handler reads it and stops
     * when it is null.
     */
    private var adapter: SectionedAdapter? = null
    /**
     * Armed when isPro() is false, both on creation and on each swipe refresh, and cleared right
     * after the dialog is attached, so the dialog is attached at most once per cycle.
     */
    private var needsInitialLoad = false

    companion object {
        fun newInstance(refresh: Boolean): ViewersPrimaryFragment {
            val fragment = ViewersPrimaryFragment()
            fragment.refreshRequested = refresh
            return fragment
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. They are
     * registered before markViewed or refreshAll runs, so the results of that call reach the
     * handlers.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.run {
            loadingLiveState.observe(viewLifecycleOwner) { result -> onRefreshState(result) }
            metadataLiveState.observe(viewLifecycleOwner) { result -> onMetadataState(result) }
            // The regulars section is fed by viewersLiveData and the viewers section by
            // hotLiveData; the handler names follow the sections, not the LiveData names.
            viewersLiveData.observe(viewLifecycleOwner) { result -> onRegularsState(result) }
            hotLiveData.observe(viewLifecycleOwner) { result -> onViewersState(result) }
            metadataLive.observe(viewLifecycleOwner) { result -> onNearbyState(result as FeatureResult<*>) }
            needsInitialLoad = !isPro()
            // A fragment created with refresh = true calls markViewed the first time instead of
            // refreshAll, and the flag is cleared so the choice is not repeated.
            if (refreshRequested) {
                refreshRequested = false
                markViewed()
            } else {
                refreshAll()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_viewers_primary, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tears down in order: scroll dialog, scroll listeners, the RecyclerView's adapter
        // reference, then the sections and the load-more listener, so the adapter no longer points
        // back at this fragment.
        val recycler: RecyclerView = view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        ScrollDialogHelper.detachScrollDialog(recycler)
        recycler.clearOnScrollListeners()
        recycler.adapter = null
        adapter?.let {
            it.clearSections()
            it.setLoadMoreListener(null)
            adapter = null
        }
    }

    override fun onPause() {
        super.onPause()
        hideSoftInput()
    }

    /**
     * setupAdapter must run before insertSections, whose requireNotNull fails without an adapter.
     * The click handler is set first because it is the first place the lazy view model is read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setActionHandler(ViewersClickHandler(viewModel))
        setupAdapter()
        insertSections()
        setupRecyclerView()
        val swipeContainer = view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        swipeContainer!!.setOnRefreshListener(this)
        insertSections()
    }

    /**
     * Takes the avatars from getHotPage(3) and passes them into the dialog builder as varargs.
     */
    private fun buildViewersMoreDialog(): SolnoTixExchangeDialog {
        val avatars = viewModel.getHotPage(3).toTypedArray()
        return SolnoTixExchangeDialog.Builder(4101)
            .setTitle(R.string.solnotix_viewers_more_title)
            .setMessage(R.string.solnotix_viewers_more_message)
            .setAvatars(*avatars)
            .build()
    }

    /**
     * The keys given here are the only way the handlers find sections, and each handler casts the
     * result to the type added here, so a key or type change must be made in both places. The
     * nearby section starts hidden, and onViewersState shows or hides it.
     */
    private fun insertSections() {
        val sectionedAdapter = requireNotNull(adapter) { "Adapter must be created before section insert" }
        sectionedAdapter.addSection("metadata", SectionMetadata())
        sectionedAdapter.addSection(
            "regulars",
            SectionRegulars(
                getString(R.string.viewers_header_regular),
                getString(R.string.viewers_placeholder_empty),
                this.presenter
            )
        )
        sectionedAdapter.addSection(
            "viewers",
            SectionViewers(
                getString(R.string.viewers_header_viewers),
                getString(R.string.viewers_placeholder_empty),
                this.presenter
            )
        )
        sectionedAdapter.addSection(
            "nearbyPeople",
            SectionPeopleNearby(getString(R.string.viewers_header_peoplenearby))
        ).hide()
    }

    /**
     * onLoadMore ignores the section it is given and always targets the viewers section. The
     * SETTLING check stops repeat requests while a load is running or after the list is COMPLETED.
     */
    private fun setupAdapter() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        val sectionedAdapter = Sectioning.create(recyclerView).multi(3).build()
        sectionedAdapter.setLoadMoreListener(object : SectionScrollListener {
            override fun onLoadMore(section: AbsSection) {
                val viewers = sectionedAdapter.getSection("viewers") as SectionViewers
                if (viewers.state == LoadState.SETTLING) {
                    viewers.state = LoadState.LOADING
                    viewModel.refreshViewers()
                }
            }

            // Reports loading while the view model has new users or the adapter flag is set; once
            // the adapter field is null, only the view model decides.
            override fun isLoading(): Boolean = viewModel.hasNewUsers() || adapter?.isLoading2 == true
        })
        adapter = sectionedAdapter
    }

    private fun setupRecyclerView() {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        // Converts 8 dp and 20 dp to pixels; at density 2.0 this gives 16 px between items and 40
        // px at the edges.
        val itemSpacing = (recyclerView.resources.displayMetrics.density * 8).toInt()
        val edgeSpacing = (recyclerView.resources.displayMetrics.density * 20).toInt()
        recyclerView.addItemDecoration(GridItemDecoration(itemSpacing, edgeSpacing, 92))
        recyclerView.setHasFixedSize(true)
        val parentFragment = parentFragment
        if (parentFragment != null) {
            // The app bar is looked up in the parent's view tree, and requireView throws if the
            // parent has no view at this point.
            val appBarLayout = (parentFragment.requireView() as ViewGroup).findChildOfClass(
                AppBarLayout::class
            )
            attachAppBar(recyclerView, appBarLayout)
        }
    }

    /**
     * A Success whose data is false stops the spinner, while any other Success leaves it running.
     * An Error shows a toast and always stops the spinner, and other results are ignored.
     */
    private fun onRefreshState(result: FeatureResult<*>) {
        when (result) {
            is FeatureResult.Success -> {
                if (result.data == false) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
                }
            }
            is FeatureResult.Error -> {
                var message = result.error.message
                if (message == null) {
                    message = getString(R.string.error_unknown_problem)
                }
                // A missing context throws instead of silently skipping the message.
                Toast.makeText(context ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
            }
            else -> {
            }
        }
    }

    /**
     * Stores the metadata, where the setter bumps the footer count only when the value changed,
     * and hands it to the regulars adapter for the more tile. The section is shown only when the
     * metadata is active, and the callback bumps the footer count on every success.
     */
    private fun onMetadataState(result: FeatureResult<*>) {
        when (result) {
            is FeatureResult.Success -> {
                val sectionedAdapter = adapter ?: return
                val metadataSection = sectionedAdapter.getSection("metadata") as SectionMetadata
                metadataSection.metadata = result.data as MetadataViewers?
                val shouldUpdateHeaders = metadataSection.metadata?.let { it.isActive } ?: false
                val regularsSection = sectionedAdapter.getSection("regulars") as SectionRegulars
                // The data must be non-null on this path, because setMetadata takes a non-null
                // MetadataViewers.
                regularsSection.setMetadata(result.data!!)
                sectionedAdapter.getTransaction().addCallback {
                    if (shouldUpdateHeaders) {
                        metadataSection.show()
                    }
                    metadataSection.incrementFooterCount()
                }.commit { }
            }
            is FeatureResult.Error -> {
                var message = result.error.message
                if (message == null) {
                    message = getString(R.string.error_unknown_problem)
                }
                Toast.makeText(context ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
            }
            else -> {
            }
        }
    }

    /**
     * Replaces the regulars items in one transaction and shows the section in the transaction
     * callback, once the items are in place.
     */
    private fun onRegularsState(result: FeatureResult<*>) {
        when (result) {
            is FeatureResult.Success -> {
                val sectionedAdapter = adapter ?: return
                val regularsSection = sectionedAdapter.getSection("regulars") as SectionRegulars
                sectionedAdapter.getTransaction()
                    .addSection(regularsSection, result.data as List<Any>?) { regularsSection.show() }
                    .commit { }
            }
            is FeatureResult.Error -> {
                var message = result.error.message
                if (message == null) {
                    message = getString(R.string.error_unknown_problem)
                }
                Toast.makeText(context ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
            }
            else -> {
            }
        }
    }

    /**
     * Same flow as the regulars handler but for the nearby section; onViewersState can still hide
     * this section again.
     */
    private fun onNearbyState(result: FeatureResult<*>) {
        when (result) {
            is FeatureResult.Success -> {
                val sectionedAdapter = adapter ?: return
                val nearbySection = sectionedAdapter.getSection("nearbyPeople") as SectionPeopleNearby
                sectionedAdapter.getTransaction()
                    .addSection(nearbySection, result.data as List<Any>?) { nearbySection.show() }
                    .commit { }
            }
            is FeatureResult.Error -> {
                var message = result.error.message
                if (message == null) {
                    message = getString(R.string.error_unknown_problem)
                }
                Toast.makeText(context ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
            }
            else -> {
            }
        }
    }

    /**
     * Any attached scroll dialog is removed on every result, including errors, before the dialog
     * may be attached again below.
     */
    private fun onViewersState(result: FeatureResult<*>) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        ScrollDialogHelper.detachScrollDialog(recyclerView)
        when (result) {
            is FeatureResult.Success -> {
                val sectionedAdapter = adapter ?: return
                val viewersSection = sectionedAdapter.getSection("viewers") as SectionViewers
                val nearbySection = sectionedAdapter.getSection("nearbyPeople") as SectionPeopleNearby
                // More than four items hides the nearby section. For example, 5 items give
                // hasViewers true and the section is hidden, while 4 items or null leave it shown.
                val items = result.data as List<UserViewData>?
                val hasViewers = items != null && items.size > 4
                sectionedAdapter.getTransaction().addSection(viewersSection, items) {
                    viewersSection.show()
                    // A status of 1 marks the list COMPLETED, which stops further load-more calls;
                    // any other status returns it to SETTLING, so scrolling can ask for the next
                    // page.
                    viewersSection.state = if (result.status == 1) LoadState.COMPLETED else LoadState.SETTLING
                    if (hasViewers) {
                        nearbySection.hide()
                    } else {
                        nearbySection.show()
                    }
                }.commit { onContentLoaded() }
                // Runs only while the flag is armed and there are more than four viewers; clearing
                // the flag first keeps later pages from attaching the dialog again.
                if (needsInitialLoad && hasViewers) {
                    needsInitialLoad = false
                    ScrollDialogHelper.attachScrollDialog(childFragmentManager, buildViewersMoreDialog(), view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!)
                }
            }
            is FeatureResult.Error -> {
                var message = result.error.message
                if (message == null) {
                    message = getString(R.string.error_unknown_problem)
                }
                Toast.makeText(context ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
            }
            else -> {
            }
        }
    }

    /**
     * Re-arms the dialog flag for users without pro and asks the view model to mark viewed; the
     * spinner is turned off later by onRefreshState.
     */
    override fun onRefresh() {
        needsInitialLoad = !viewModel.isPro()
        viewModel.markViewed()
    }

    /**
     * Has no items and starts hidden; its only row is the empty view holder, bound with the
     * current metadata.
     */
    private class SectionMetadata : EmptySection(show = false) {
        var metadata: MetadataViewers? = null
            set(value) {
                // Equality decides whether the footer count is bumped, so setting an equal value
                // again triggers no rebind.
                val same = value == field
                field = value
                if (!same) {
                    incrementFooterCount()
                }
            }

        override fun createEmptyViewHolder(parent: ViewGroup): ItemViewHolder = MetadataViewHolder(parent)

        override fun bindEmptyViewHolder(viewHolder: RecyclerView.ViewHolder) {
            // Rebound with the current metadata.
            (viewHolder as? ItemViewHolder)?.bind(metadata)
        }

        private class MetadataViewHolder(parent: ViewGroup) : ItemViewHolder(parent, R.layout.section_viewers_metadata) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }
    }

    /**
     * Shows up to ten regular viewers inside a nested list row, under a header, with an empty
     * placeholder when there are none.
     */
    private class SectionRegulars(private val headerText: String, private val emptyPlaceholderText: String, presenter: PhotoViewModel) :
        SimpleSection(Adapter(presenter), SectionParameters(orientation = 0, isHeaderProvided = true, isEmptyProvided = true, isVisible = false)) {
        /**
         * A new spacing decoration is added to the nested list each time a holder is created.
         */
        override fun createItemViewHolder(parent: ViewGroup): HeaderViewHolder {
            val holder = HeaderViewHolder(parent)
            val itemSpacing = AppHelpers.dpToPixels(parent.resources.displayMetrics, 8).toInt()
            holder.recyclerView.addItemDecoration(GridSpacingDecoration(itemSpacing))
            return holder
        }

        override fun createEmptyViewHolder(parent: ViewGroup): ItemViewHolder = EmptyRegularsViewHolder(parent)

        override fun createHeaderViewHolder(parent: ViewGroup): ItemViewHolder = RegularsHeaderViewHolder(parent)

        /**
         * Forwards to the inner adapter, which refreshes the more tile.
         */
        fun setMetadata(metadata: MetadataViewers) {
            (dataAdapter as Adapter).setMetadata(metadata)
        }

        override fun bindEmptyViewHolder(viewHolder: RecyclerView.ViewHolder) {
            // Empty holders are bound with the empty-placeholder text.
            (viewHolder as? ItemViewHolder)?.bind(emptyPlaceholderText)
        }

        override fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
            // Header holders are bound with the header text.
            (viewHolder as? ItemViewHolder)?.bind(HeaderData(headerText))
        }

        /**
         * Caps the list at ten tiles. Positions 0 to 8 are user tiles, and position 9 becomes a
         * more tile, which exists only when at least ten items are present.
         */
        private class Adapter(private val presenter: PhotoViewModel) : ItemAdapter() {
            private var metadata: MetadataViewers? = null
            override fun getItemCount(): Int {
                return min(items.size, 10)
            }

            /**
             * Returns -1 when there is no item at the position.
             */
            override fun getItemId(position: Int): Long {
                val item = getItem(position) as UserViewData?
                return item?.id?.toLong() ?: -1
            }

            override fun getItemViewType(position: Int): Int {
                // Type 0 is a user tile and type 2 is the more tile; with 15 items, positions 0 to
                // 8 get type 0 and position 9 gets type 2.
                return if (position < 9) 0 else 2
            }

            /**
             * Any view type other than 0 or 2 throws.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                when (viewType) {
                    0 -> return ItemViewHolder(parent, R.layout.item_tile_viewers_regular)
                    2 -> return ItemViewHolder(parent, R.layout.item_tile_more)
                    else -> throw Exception("Invalid ViewType when CreateViewHolder")
                }
            }

            fun setMetadata(metadata: MetadataViewers) {
                this.metadata = metadata
                // the "more" tile sits at the last visible position
                notifyItemChanged(9)
            }

            /**
             * Positions without data are left unbound.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val data = getItem(position) as UserViewData?
                if (data != null) {
                    when (getItemViewType(position)) {
                        0 -> {
                            val userHolder = holder as ItemViewHolder
                            // The binding also receives the presenter, so the tile's layout can
                            // call into it.
                            val view: ViewDataBinding? = userHolder.bind(PositionedUserData(data, position))
                            view?.setVariable(BindingVariables.presenter, presenter)
                        }
                        // The more tile uses the tenth item's avatar and a count of min(999,
                        // max(itemCount, usersCount) - 9). With usersCount 57 the count is 48;
                        // with no metadata it is max(10, 0) - 9 = 1; with usersCount 2000 it is
                        // capped at 999.
                        2 -> {
                            (holder as ItemViewHolder).bind(
                                MoreData(
                                    data.avatar96,
                                    min(999, max(itemCount, if (metadata != null) metadata!!.usersCount else 0) - 9),
                                    "action=Viewers:Regular"
                                )
                            )
                        }
                    }
                }
            }
        }

        private class EmptyRegularsViewHolder(parent: ViewGroup) : ItemViewHolder(parent, R.layout.section_grid_empty) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }

        private class RegularsHeaderViewHolder(parent: ViewGroup) : ItemViewHolder(parent, R.layout.section_grid_header) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }

        /**
         * Puts double spacing at the outer edges and single spacing between items. With spacing
         * 16, the first item gets left 32 and right 16, the last gets right 32, and a lone item
         * gets 32 on both sides.
         */
        private class GridSpacingDecoration(private val spacing: Int) : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // If the view is being removed, this returns RecyclerView.NO_POSITION, which is
                // -1, and the item gets single left spacing.
                val itemPosition = parent.getChildAdapterPosition(view)
                val itemCount = parent.adapter!!.itemCount
                if (itemPosition == 0) {
                    outRect.left = spacing * 2
                } else {
                    outRect.left = spacing
                }
                if (itemPosition == itemCount - 1) {
                    outRect.right = spacing * 2
                } else {
                    outRect.right = spacing
                }
            }
        }
    }

    /**
     * The main viewers list, whose header shows how many items are new; newCount is kept in sync
     * by the item observer.
     */
    private class SectionViewers(private val headerText: String, private val emptyPlaceholderText: String, presenter: PhotoViewModel) :
        SimpleSection(Adapter(presenter), SectionParameters(isHeaderProvided = true, isEmptyProvided = true, isVisible = false)) {
        /**
         * On any range change, this recounts new items across the whole list and bumps the header
         * count only when the total changed. Every item must be a UserViewData, or the cast
         * throws.
         */
        private val itemsObserver: ObservableArrayList.Callback2 = object : ObservableArrayList.Callback2 {
            override fun onRangeChanged(start: Int, end: Int) {
                val count = (dataAdapter as Adapter).items.count { (it as UserViewData).isNew }
                if (newCount != count) {
                    incrementHeaderCount()
                }
                newCount = count
            }
        }
        private var newCount = 0

        override fun createEmptyViewHolder(parent: ViewGroup): ItemViewHolder = EmptyViewersViewHolder(parent)

        override fun createHeaderViewHolder(parent: ViewGroup): ItemViewHolder = ViewersHeaderViewHolder(parent)

        override fun bindEmptyViewHolder(viewHolder: RecyclerView.ViewHolder) {
            (viewHolder as? ItemViewHolder)?.bind(emptyPlaceholderText)
        }

        override fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
            // The header shows the current new-viewer count.
            (viewHolder as? ItemViewHolder)?.bind(HeaderData(headerText, newCount))
        }

        /**
         * The observer is registered when the section is attached, so newCount tracks changes only
         * from then on.
         */
        override fun onAttached(adapter: SectionedAdapter) {
            super.onAttached(adapter)
            dataAdapter.addObserver(itemsObserver)
        }

        /**
         * Clears the items when the section is detached.
         */
        override fun onDetached(adapter: SectionedAdapter) {
            super.onDetached(adapter)
            dataAdapter.clearItems()
        }

        /**
         * Each item is shown as a single tile; the item id falls back to -1 when a position has no
         * item.
         */
        class Adapter(private val presenter: PhotoViewModel) : ItemAdapter() {
            override fun getItemId(position: Int): Long {
                val item = getItem(position) as UserViewData?
                return if (item != null) item.id.toLong() else -1
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                return ViewerTileViewHolder(parent)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val data = getItem(position) as UserViewData?
                data?.let {
                    val view: ViewDataBinding? = (holder as? ItemViewHolder)?.bind(PositionedUserData(data, position))
                    view?.setVariable(BindingVariables.presenter, presenter)
                }

            }

            /**
             * The parent must be a RecyclerView, since the cast in init throws otherwise.
             */
            private class ViewerTileViewHolder(private val parent: ViewGroup) : ItemViewHolder(parent, R.layout.item_tile_viewers_default) {
                init {
                    RecyclerViewUtils.matchStaggeredWidth(this, parent as RecyclerView)
                }
            }
        }

        private class EmptyViewersViewHolder(parent: ViewGroup) : ItemViewHolder(parent, R.layout.section_grid_empty) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }

        private class ViewersHeaderViewHolder(parent: ViewGroup) : ItemViewHolder(parent, R.layout.section_grid_header) {
            override fun onViewHolderReady(viewHolder: BaseViewHolder) {
                RecyclerViewUtils.resetWidthOnAttach(viewHolder)
            }
        }
    }

    /**
     * Routes user clicks to the base handler, swapping in the view model's list for the clicked
     * source; after onDispose, any further click throws.
     */
    private class ViewersClickHandler(viewModel: ViewersViewModel) :
        UserActionHandler(), Disposable2 {
        var viewModel: ViewersViewModel? = null

        init {
            this.viewModel = viewModel
        }

        /**
         * Reports "viewers" as the source of these clicks.
         */
        override fun getSource(): String = "viewers"

        /**
         * The given items list is ignored. When actionCode carries the flag 12293, visibleViewers
         * is passed on, and otherwise visibleHot is.
         */
        override fun onUserClick(view: View, userData: UserData, items: List<UserData>?, actionCode: Int) {
            val vm = requireViewModel()
            val source = if (SolnoTixExchangeDialog.TypeFlags.hasFlag(actionCode, 12293))
                vm.visibleViewers
            else
                vm.visibleHot
            super.onUserClick(view, userData, source, actionCode)
        }

        /**
         * Drops the view model reference, so requireViewModel throws from then on.
         */
        override fun onDispose() {
            viewModel = null
        }

        private fun requireViewModel(): ViewersViewModel =
            viewModel ?: throw IllegalStateException("ViewModel already disposed")
    }
}
