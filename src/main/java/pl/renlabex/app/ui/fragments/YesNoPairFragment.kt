/*
 * Shows a two-section list of decisions backed by a DecisionsViewModel owned by the parent
 * fragment: a "pairs" section that starts visible and a "possiblePairs" section that starts
 * hidden. onViewCreated must call setupAdapter before insertSections and setupRecyclerView,
 * because both need the adapter and the click helper it creates. The adapter's load-more callback
 * asks the view model for more pairs while that section is SETTLING, and turns to possible pairs
 * only after pairs stop. LiveData observers add each result through an adapter transaction and set
 * the section's load state. Item clicks open an exchange dialog or follow a deep link.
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
import app.appbar.ScrollDialogHelper
import solnotix.SolnoTixExchangeDialog
import app.feature.DecisionsViewModel
import app.feature.FeatureResult
import app.paging.NavigatorRoute
import com.google.android.material.appbar.AppBarLayout
import pl.renlabex.app.R
import app.resources.BindingVariables
import app.ui.binding2.ItemViewHolder
import pl.fenrira.core.utils.DecisionVisuals
import pl.fenrira.core.adapters.sections.Sectioning
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.extensions.handleDeepLinkFromFragment
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.ui.views.RecyclerLongPressDetector
import sections.AbsSection
import sections.SectionClickListener
import sections.SectionParameters
import sections.SectionedRecyclerViewAdapter as SectionedAdapter
import sections.SimpleSection
import ui.decoration.EdgeSpacingDecoration

class YesNoPairFragment : BaseFragment(),
	SwipeRefreshLayout.OnRefreshListener {

	private lateinit var viewModel: DecisionsViewModel
	/**
	 * Created in setupAdapter and cleared in onDestroyView; the section helper and touch listener
	 * below follow the same lifetime.
	 */
	private var sectionAdapter: SectionedAdapter? = null
	private var touchListener: RecyclerLongPressDetector? = null
	private var sectionHelper: SectionClickListener? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_yesno_pair, container, false)
	}

	/**
	 * The view is still attached while this runs, so the list can be unhooked here. The !! calls
	 * expect onViewCreated to have run. The references are then dropped so they do not outlive the
	 * view.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		val recyclerView = view?.findViewById<RecyclerView>(R.id.rv_yesno_view)!!
		ScrollDialogHelper.detachScrollDialog(recyclerView)
		recyclerView.removeOnItemTouchListener(touchListener!!)
		recyclerView.adapter = null
		sectionAdapter?.apply {
			clearSections()
			setLoadMoreListener(null)
			// Inside apply this assigns the field, while the receiver is still the old adapter, so
			// the two calls above still reach it.
			sectionAdapter = null
		}
		touchListener = null
		sectionHelper = null
	}

	override fun onPause() {
		super.onPause()
		hideSoftInput()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The view model is scoped to the parent fragment, so fragments under the same parent
		// share it; requireParentFragment throws if there is no parent fragment.
		val vm = ViewModelProvider(this.requireParentFragment())[DecisionsViewModel::class.java]
		// The observers only receive values once the view lifecycle is started, so viewModel and
		// the adapter below are set by then.
		observeViewModel(vm)
		viewModel = vm
		setupAdapter()
		insertSections()
		setupRecyclerView()
		view.findViewById<SwipeRefreshLayout>(R.id.swipe_container)!!
			.setOnRefreshListener(this)
	}

	private fun observeViewModel(vm: DecisionsViewModel) {
		vm.counters.observe(viewLifecycleOwner, this::handleRefreshState)
		vm.pairsResults.observe(viewLifecycleOwner, this::handlePairsResult)
		vm.noResults.observe(viewLifecycleOwner, this::handlePossiblePairsResult)
	}

	private fun createSolnoTixDialog(data: UserDecisionData): SolnoTixExchangeDialog {
		return SolnoTixExchangeDialog.Builder(4099)
			.setTitle(R.string.solnotix_yesno_title)
			.setMessage(R.string.solnotix_yesno_message)
			.setAvatars(data.thumbnail?.url)
			.build()
	}

	/**
	 * The keys "pairs" and "possiblePairs" are the ones getSection looks up in the load-more
	 * callback and in the result handlers.
	 */
	private fun insertSections() {
		val adapter = requireNotNull(sectionAdapter) {
			"Adapter must be created before section insert"
		}

		adapter.addSection(
			"pairs",
			SectionPairs()
		)

		adapter.addSection(
			"possiblePairs",
			SectionNonPairs(resources.getString(R.string.yesno_header_possible_pairs))
		).hide()
	}

	private fun setupAdapter() {
		val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_yesno_view)!!
		val adapter = Sectioning.create(recyclerView).single().build()
		adapter.setLoadMoreListener(object : SectionedAdapter.LoadMoreListener {

			// The adapter's isLoading2 flag is reported only during a forced refresh; at any other
			// time this returns false.
			override fun isLoading(): Boolean {
				if(viewModel.getIsForcedRefresh()) {
					return sectionAdapter?.isLoading2 == true
				}
				return false
			}

			// Requests the next page of the first section that is still waiting for data
			override fun onLoadMore(lastVisibleSection: AbsSection) {
				val pairsSection = adapter.getSection("pairs") as SectionPairs
				// SETTLING means the pairs section can take another page. Switching to LOADING
				// before invalidatePairs keeps a repeated callback from asking twice.
				if(pairsSection.state == AbsSection.LoadState.SETTLING) {
					pairsSection.state = AbsSection.LoadState.LOADING
					viewModel.invalidatePairs()
					return
				}

				// While pairs are loading, possible pairs are not requested.
				if(pairsSection.state == AbsSection.LoadState.LOADING) {
					return
				}

				// This is reached once pairs are neither SETTLING nor LOADING, for example
				// COMPLETED after their last page.
				val nonpairsSection = adapter.getSection("possiblePairs") as SectionNonPairs
				if(nonpairsSection.state == AbsSection.LoadState.SETTLING) {
					nonpairsSection.state = AbsSection.LoadState.LOADING
					viewModel.invalidateNo()
				}
			}
		})

		// Built before the field is set because setupRecyclerView reads sectionHelper with !!.
		sectionHelper = SectionClickListener(
			sectionAdapter = adapter,
			listener = DecisionListener()
		)

		sectionAdapter = adapter
	}

	private fun setupRecyclerView() {
		val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_yesno_view)!!
		// The vertical spacing is 8 dp converted to pixels and truncated; at a density of 2.75 it
		// is (2.75 * 8).toInt() = 22 px.
		recyclerView?.addItemDecoration(
			EdgeSpacingDecoration.vertical((recyclerView.resources.displayMetrics.density * 8).toInt())
		)
		recyclerView?.setHasFixedSize(true)
		// Touches go through the long-press detector to sectionHelper, which passes item clicks on
		// to DecisionListener.
		touchListener = RecyclerLongPressDetector(recyclerView, sectionHelper!!).also {
			recyclerView.addOnItemTouchListener(it)
		}
		// The list is attached to the first AppBarLayout found in the parent fragment's view.
		parentFragment?.requireView()?.apply {
			attachAppBar(
				recyclerView,
				(this as ViewGroup).findChildOfClass(AppBarLayout::class)
			)
		}
	}

	/**
	 * The swipe spinner started by this refresh is stopped in handleRefreshState.
	 */
	override fun onRefresh() {
		viewModel.refreshPairs()
	}

	/**
	 * A Success of false, or an Error, stops the swipe spinner. A Success of true leaves it
	 * running.
	 */
	private fun handleRefreshState(result: FeatureResult<Boolean>) {
		when(result) {
			is FeatureResult.Success -> {
				if(result.data == false) {
					view
						?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
						?.isRefreshing = false
				}
			}
			is FeatureResult.Error -> {
				// The fallback text is used when the error carries no message.
				val message = result.error.message ?: getString(R.string.error_unknown_problem)
				requireNotNull(context) { "Context is required!" }
				Toast.makeText(context, message, Toast.LENGTH_LONG).show()
				view
					?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
					?.isRefreshing = false
			}
			else -> Unit
		}
	}

	private fun handlePairsResult(result: FeatureResult<List<UserDecisionData>>) {
		when(result) {
			is FeatureResult.Success -> {
				sectionAdapter?.apply {
					val list = result.data!!
					val pairsSection = getSection("pairs") as SectionPairs
					val nonPairsSection = getSection("possiblePairs") as SectionNonPairs
					// Status 1 marks the last page of pairs. The section becomes COMPLETED,
					// possible pairs stay visible and are requested at once through invalidateNo.
					// Any other status leaves pairs SETTLING so load more asks for the next page,
					// and possible pairs are hidden.
					var invalidate = result.status == 1
					getTransaction().addSection(pairsSection, list) {
						pairsSection.show()
						if(!invalidate) {
							nonPairsSection.hide()
						}
						pairsSection.state = if(invalidate) {
							AbsSection.LoadState.COMPLETED
						} else {
							AbsSection.LoadState.SETTLING
						}
					}.commit {
						onContentLoaded()
					}
					if(invalidate) {
						viewModel.invalidateNo()
					}
				}
			}
			is FeatureResult.Error -> {
				val message = result.error.message ?: getString(R.string.error_unknown_problem)
				requireNotNull(context) { "Context is required!" }
				Toast.makeText(context, message, Toast.LENGTH_LONG).show()
			}
			else -> Unit
		}
	}

	/**
	 * The possible-pairs section is shown only when the list is non-empty. Status 1 sets it to
	 * COMPLETED; otherwise it is SETTLING and load more may request again.
	 */
	private fun handlePossiblePairsResult(result: FeatureResult<List<UserDecisionData>>) {
		when(result) {
			is FeatureResult.Success -> {
				sectionAdapter?.apply {
					val list = result.data!!
					val nonPairsSection = getSection("possiblePairs") as SectionNonPairs
					getTransaction().addSection(nonPairsSection, list) {
						if(list.isNotEmpty()) {
							nonPairsSection.show()
						} else {
							nonPairsSection.hide()
						}
						nonPairsSection.state = if(result.status == 1) {
							AbsSection.LoadState.COMPLETED
						} else {
							AbsSection.LoadState.SETTLING
						}
					}.commit {}
				}
			}
			is FeatureResult.Error -> {
				val message = result.error.message ?: getString(R.string.error_unknown_problem)
				requireNotNull(context) { "Context is required!" }
				Toast.makeText(context, message, Toast.LENGTH_LONG).show()
			}
			else -> Unit
		}
	}

	private inner class DecisionListener : SectionClickListener.SimpleItemListener() {

		/**
		 * Items that are not UserDecisionData are ignored. Hidden entries open the exchange
		 * dialog. Existing ones navigate with route "pairs" when their type is "pairs" and "yesno"
		 * otherwise. Entries that are neither hidden nor existing do nothing.
		 */
		override fun onItemClick(section: AbsSection, position: Int, item: Any) {
			val data = item as? UserDecisionData ?: return
			if(data.isHidden) {
				ScrollDialogHelper.showDialog(
					childFragmentManager,
					createSolnoTixDialog(data)
				)
			} else if(data.exists) {
				handleDeepLinkFromFragment(
					NavigatorRoute(
						if(data.type != "pairs") "yesno" else "pairs",
						data.login,
					)
				)
			}
		}
	}

	/**
	 * This adapter differs from PairsItemAdapter only in the item layout it inflates.
	 */
	private class NonPairsItemAdapter : AbsSection.ItemAdapter() {

		/**
		 * The stable id comes from the decision's id, or is -1 when the item or its id is null.
		 */
		override fun getItemId(index: Int): Long {
			val decision = getItem(index) as UserDecisionData?
			return decision?.id?.toLong() ?: -1
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
			return ItemViewHolder(parent, R.layout.item_list_yesno_default)
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			// Holders of any other type are left unbound.
			val viewHolder = (holder as? ItemViewHolder ?: return)
			val binding = viewHolder.bind(getItem(position))
			binding.setVariable(BindingVariables.symbolProvider, DecisionVisuals)
		}
	}

	/**
	 * The title is shown as the section header, and the section starts hidden until
	 * handlePairsResult or handlePossiblePairsResult shows it.
	 */
	private class SectionNonPairs(private val title: String) : SimpleSection(
		NonPairsItemAdapter(),
		SectionParameters(isHeaderProvided = true, isVisible = false)
	) {

		override fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
			(viewHolder as? ItemViewHolder)?.bind(title)
		}

		override fun createHeaderViewHolder(parent: ViewGroup): ItemViewHolder {
			return ItemViewHolder(parent, R.layout.section_list_header)
		}
	}

	private class PairsItemAdapter : AbsSection.ItemAdapter() {

		override fun getItemId(index: Int): Long {
			val decision = getItem(index) as UserDecisionData?
			return decision?.id?.toLong() ?: -1
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
			return ItemViewHolder(parent, R.layout.item_list_yesno_pair)
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val viewHolder = (holder as? ItemViewHolder ?: return)
			val binding = viewHolder.bind(getItem(position))
			binding.setVariable(BindingVariables.symbolProvider, DecisionVisuals)
		}
	}

	/**
	 * This section has no header and is visible from the start.
	 */
	private class SectionPairs : SimpleSection(
		PairsItemAdapter(),
		SectionParameters(isVisible = true)
	)

	companion object {
		private val TAG = YesNoPairFragment::class.java.simpleName
	}
}
