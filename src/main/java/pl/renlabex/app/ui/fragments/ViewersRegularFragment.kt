/*
 * Shows a paged list of viewer entries from a view model owned by the parent fragment, with
 * swipe-to-refresh and load-more on scroll. onViewCreated registers observers, starts the first
 * load, builds the sectioned adapter with its single section, then configures the RecyclerView,
 * and that order matters because later steps dereference the adapter and click controller. Each
 * successful viewers emission is written into the section through a transaction, and its status
 * decides whether more pages may be requested. The refreshPending flag, set when isPro() returns
 * false, makes the next successful emission attach a scroll dialog once. Tapping a hidden entry
 * opens a dialog, and tapping an existing one posts a profile-open event.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import app.appbar.ScrollDialogHelper as DialogUtils
import solnotix.SolnoTixExchangeDialog
import app.feature.FeatureResult
import app.feature.ViewersViewModel
import app.ui.binding2.ItemViewHolder
import pl.renlabex.app.R
import pl.fenrira.core.adapters.sections.Sectioning
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.ui.views.RecyclerLongPressDetector
import pl.fenrira.core.utils.EventBus2
import sections.AbsSection as Section
import sections.SimpleSection as SectionAdapterBase
import sections.SectionParameters
import sections.SectionClickListener as SectionHelper
import sections.SectionedRecyclerViewAdapter as SectionedAdapter
import ui.decoration.EdgeSpacingDecoration as SpacingDecoration

class ViewersRegularFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var viewModel: ViewersViewModel
    private var adapter: SectionedAdapter? = null
    private var sectionsController: SectionHelper? = null
    private var touchListener: RecyclerLongPressDetector? = null
    /**
     * Set from !isPro() on the first load and on each swipe refresh; the next Success in
     * renderContent consumes it, so the more dialog is attached at most once per load.
     */
    private var refreshPending = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_viewers_regular, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The instance is owned by the parent fragment, so it survives this view being recreated
        // and is shared with anything else asking the same owner.
        ViewModelProvider(requireParentFragment()).get(
            ViewersViewModel::class.java
        ).also {
            // LiveData only dispatches to a started owner, so these callbacks run after viewModel,
            // the adapter and the section below are in place.
            observeViewModel(it)

            prepareLoad(it)

            viewModel = it

            // Must run before addRegularsSection, which requires the adapter, and before
            // setupRecyclerView, which dereferences sectionsController with !!.
            setupAdapter()

            addRegularsSection()

            setupRecyclerView()
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!.apply {
            setOnRefreshListener(this@ViewersRegularFragment)
        }
    }

    private fun observeViewModel(vm: ViewersViewModel) {
        vm.loadingLiveState.observe(viewLifecycleOwner, ::handleRefreshState)
        vm.viewersLiveData.observe(viewLifecycleOwner, ::renderContent)
    }

    private fun addRegularsSection() {
        requireNotNull(adapter) {
            "Adapter must be created before section insert"
        }.addSection(KEY_REGULAR_LIST, SectionRegulars())
    }

    private fun prepareLoad(vm: ViewersViewModel) {
        refreshPending = !vm.isPro()
        vm.refreshAll()
    }

    private fun setupAdapter() {
        adapter = Sectioning.create(
            view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        ).single().build().apply {
            setLoadMoreListener(object : SectionedAdapter.LoadMoreListener {
                // Reporting busy while the view model has new users or the adapter's own flag is
                // set stops load-more from firing.
                override fun isLoading(): Boolean = viewModel.hasNewUsers() || adapter?.isLoading2 == true
                override fun onLoadMore(lastVisibleSection: Section) {
                    val section = getSection(KEY_REGULAR_LIST) as SectionRegulars
                    // Only a SETTLING section asks for more, and switching to LOADING first keeps
                    // repeated scroll callbacks from issuing duplicate refreshHot calls;
                    // renderContent later sets SETTLING or COMPLETED.
                    if (section.state == Section.LoadState.SETTLING) {
                        section.state = Section.LoadState.LOADING
                        viewModel.refreshHot()
                    }
                }
            })

            // Built on this adapter; the long-press detector in setupRecyclerView routes item
            // clicks through it to ViewerClickListener.
            sectionsController = SectionHelper(
                this, ViewerClickListener()
            )
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_viewers_view)!!.apply {
            addItemDecoration(
                SpacingDecoration.vertical(
                    (8 * resources.displayMetrics.density).toInt()
                )
            )
            setHasFixedSize(true)

            touchListener = RecyclerLongPressDetector(this, sectionsController!!)
            addOnItemTouchListener(touchListener!!)
        }
        val parentView = requireParentFragment().requireView() as ViewGroup
        // Passes the AppBarLayout found inside the parent fragment's view, so that view must
        // already exist.
        attachAppBar(recyclerView, parentView.findChildOfClass(AppBarLayout::class))
    }

    private fun handleRefreshState(state: FeatureResult<*>) {
        when (state) {
            is FeatureResult.Success<*> -> if (state.data == false) {
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
            }
            is FeatureResult.Error<*> -> {
                val message = state.error.message ?: getString(R.string.error_unknown_problem)
                Toast.makeText(context
                    ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
            }
            is FeatureResult.Loading -> {

            }
            else -> { /* no-op */ }
        }
    }

    private fun renderContent(state: FeatureResult<*>) {
        // Removes any scroll dialog left from an earlier render; it is attached again below only
        // when refreshPending is set.
        DialogUtils.detachScrollDialog(
            view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        )

        when (state) {
            is FeatureResult.Success<*> -> adapter?.apply {
                    val section = getSection(KEY_REGULAR_LIST) as SectionRegulars
                    // Assumes the payload is a list of UserViewData. A status equal to STATUS_PAGE
                    // (1) marks the section COMPLETED so load-more stops, any other status leaves
                    // it SETTLING, and onContentLoaded runs once the commit finishes.
                    getTransaction().addSection(section, state.data as List<UserViewData>) {
                        section.state = if (state.status == STATUS_PAGE) {
                            Section.LoadState.COMPLETED
                        } else Section.LoadState.SETTLING
                    }.commit { onContentLoaded() }

                    // Cleared before attaching so later emissions from the same load do not attach
                    // the dialog again.
                    if (refreshPending) {
                        refreshPending = false
                        DialogUtils.attachScrollDialog(
                            childFragmentManager, buildMoreDialog(),
                            view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!
                        )
                    }
                }
            is FeatureResult.Error<*> -> {
                val message = state.error.message ?: getString(R.string.error_unknown_problem)
                Toast.makeText(context
                    ?: throw IllegalArgumentException("Context is required!"), message, Toast.LENGTH_LONG).show()
            }
            is FeatureResult.Loading -> {

            }
            else -> { /* no-op */ }
        }
    }

    private fun buildMoreDialog(): SolnoTixExchangeDialog {
        return SolnoTixExchangeDialog.Builder(12293)
            .setTitle(R.string.solnotix_frequent_more_title)
            .setMessage(R.string.solnotix_frequent_more_message)
            .setAvatars(*viewModel.getViewersPage(3).toTypedArray())
            .build()
    }

    private fun buildThumbnailDialog(data: UserViewData): SolnoTixExchangeDialog {
        return SolnoTixExchangeDialog.Builder(12293)
            .setTitle(R.string.solnotix_frequent_title)
            .setMessage(R.string.solnotix_frequent_message)
            .setAvatars(data.thumbnail?.url)
            .build()
    }

    override fun onRefresh() {
        // Does not stop the spinner itself; that happens when loadingLiveState emits
        // Success(false) or an error.
        refreshPending = !viewModel.isPro()
        viewModel.markViewed()
    }

    override fun onPause() {
        super.onPause()
        hideSoftInput()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the dialog and scroll listeners and drops the adapter from the RecyclerView
        // before the adapter's sections and load-more listener are cleared and the reference is
        // released.
        view?.findViewById<RecyclerView>(R.id.rv_viewers_view)!!.apply {
            DialogUtils.detachScrollDialog(this)
            clearOnScrollListeners()
            setAdapter(null)
        }

        adapter?.apply {
            clearSections()
            setLoadMoreListener(null)
        }.also {
            adapter = null
        }
    }

    private inner class ViewerClickListener : SectionHelper.SimpleItemListener() {

        override fun onItemClick(section: Section, index: Int, item: Any) {
            when (item) {
                is UserViewData -> when {
                    // isHidden is checked first, so a hidden entry shows the dialog even when
                    // exists is true; an entry with neither flag does nothing.
                    item.isHidden -> DialogUtils.showDialog(
                        childFragmentManager, buildThumbnailDialog(item)
                    )
                    item.exists -> EventBus2.getInstance().post(ProfileOpenEvent(item.id, item.login))
                }
            }
        }
    }

    private class SectionRegulars : SectionAdapterBase(
        RegularsAdapter(), SectionParameters()
    ) {

        class RegularsAdapter : Section.ItemAdapter() {

            override fun getItemId(position: Int): Long {
                // A null item or null id yields -1 as the stable id.
                return ((getItem(position)
                        as UserViewData?)?.id?.toLong())
                    ?: -1
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ItemViewHolder
                    = ItemViewHolder(parent, R.layout.item_list_viewers_regular)

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as? ItemViewHolder)?.bind(getItem(position))
            }
        }
    }

    companion object {
        /**
         * Key used both to add the section and to look it up again in load-more and render.
         */
        private const val KEY_REGULAR_LIST = "regulars"
        /**
         * Viewers status value that marks the list as complete.
         */
        private const val STATUS_PAGE = 1
    }
}
