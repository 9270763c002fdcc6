/*
 * Shows a list of contacts, user suggestions, headers and loading rows fed by ContactsViewModel,
 * with swipe refresh, multi-selection and deletion with undo. onViewCreated binds the view model
 * and observes its states, results, refreshing flag and events. It then creates one
 * ContactsPresenterImpl and a selection manager, which rows and callbacks share. Clicks, long
 * presses and refresh pulls go through the presenter to the view model. Delete results arrive as
 * events, or 250 ms after a delete payload, and are shown as a snackbar offering undo;
 * DIFF_CALLBACK is supplied as the list's diff callback.
 */
package pl.renlabex.app.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.renlabex.app.BR
import pl.renlabex.app.R
import pl.renlabex.app.databinding.FragmentContactsBinding
import pl.renlabex.app.ui.TalkActivity
import pl.fenrira.core.databinding.ItemContactBinding
import pl.fenrira.core.events.navargs.TalkArgs
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.findSelectionHelper
import pl.fenrira.core.extensions.safeNavigate
import pl.fenrira.core.extensions.scrollToPosition
import pl.fenrira.core.extensions.toastError
import pl.fenrira.core.models.ContactData
import pl.fenrira.core.models.DeleteContactsPayload
import pl.fenrira.core.models.Event
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.Payload
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserSuggestionData
import pl.fenrira.core.presenter.ContactsPresenter
import pl.fenrira.core.ui.FloatingSnackbar
import pl.fenrira.core.ui.interfaces.PayloadHandler
import pl.fenrira.core.ui.interfaces.RecyclerViewSelectionManager
import pl.fenrira.core.utils.AnalyticsLogger
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.Resource
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.CamsClickListener
import pl.fenrira.core.utils.interfaces.FragmentHolder
import pl.fenrira.core.utils.interfaces.SelectionKey
import pl.fenrira.core.viewmodel.CamsUiState
import pl.fenrira.core.viewmodel.ContactsViewModel

class ContactsFragment : BaseListFragment<Any>(), CamsClickListener,
    PayloadHandler<Payload> {
    /**
     * Presenter, tracker and binding are held through autoClearedValue. setupRefresh and
     * setupSelection assign the presenter and tracker, and row creation, row binding and delete
     * results read them, so these rely on onViewCreated having run.
     */
    private var presenter: ContactsPresenter by autoClearedValue()
    private var tracker by autoClearedValue<RecyclerViewSelectionManager<SelectionKey>>()
    private var binding: FragmentContactsBinding by autoClearedValue()

    private val viewModel by viewModels<ContactsViewModel>()

    override fun configureAdapter(adapter: LastAdapter) {
        // Contact rows receive the presenter, tracker and view lifecycle owner once, when their
        // holder is created. The cast expects setupRefresh to have stored a ContactsPresenterImpl.
        // Each bind then refreshes the row's selected state, and a long press toggles its
        // selection.
        val contactsType = Type<ItemContactBinding>(R.layout.item_contact, BR.item)
                .onCreate {
                    with(it.binding) {
                        presenter = this@ContactsFragment.presenter as ContactsPresenterImpl
                        selectionManager = tracker
                        lifecycleOwner = this@ContactsFragment.viewLifecycleOwner
                    }
                }
                .onBind(ContactBinder)
                .onLongClick(ContactLongClickHandler)
        val suggestionsType = Type<ViewDataBinding>(R.layout.item_list_suggestion, BR.item)
        val headerType = Type<ViewDataBinding>(R.layout.item_header_default, 6)
        val loadingType = Type<ViewDataBinding>(R.layout.item_loading, BR.item)

        // Each model class is tied to exactly one row layout; items of other classes are not
        // mapped here.
        adapter.map<ContactData>(contactsType)
        adapter.map<UserSuggestionData>(suggestionsType)
        adapter.map<HeaderData>(headerType)
        adapter.map<LoadingData>(loadingType)
    }

    /**
     * Returns true only for DeleteContactsPayload, which it consumes; any other payload is
     * reported as unhandled with false.
     */
    override fun handlePayload(payload: Payload): Boolean {
        if (payload is DeleteContactsPayload) {
            // The delete is prepared at once, but its result is handled 250 ms later inside the
            // view lifecycle scope, so it is dropped if the view is destroyed first.
            val event = viewModel.prepareDelete(payload.contactsIds)
            viewLifecycleOwner.lifecycleScope.launch {
                delay(250)
                handleEvent(event)
            }
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        binding =
                FragmentContactsBinding.inflate(inflater, container, false).apply {
                    lifecycleOwner = viewLifecycleOwner
                }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only the first.
        AnalyticsLogger.screen(requireActivity(), "/wiadomosci")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRefresh stores the presenter before setupSelection registers the callback that
        // forwards selection counts to it.
        bindPresenter()
        observeViewModel(viewModel)
        setupRefresh()
        setupSelection()
    }

    private fun bindPresenter() {
        binding.viewModel = viewModel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun setupRefresh() {
        // One presenter instance serves as the layout's presenter, the swipe refresh listener and
        // the fragment's presenter field, so pull-to-refresh, row clicks and selection callbacks
        // share it.
        val refreshPresenter = ContactsPresenterImpl(this)

        binding.presenter = refreshPresenter
        binding.swipeContainer.setOnRefreshListener(refreshPresenter)
        presenter = refreshPresenter
    }

    private fun setupSelection() {
        // Count changes reach the presenter only if it implements
        // RecyclerViewSelectionManager.Callback, which ContactsPresenterImpl does. The manager is
        // stored both in the layout binding and in tracker.
        val selectionManager = RecyclerViewSelectionManager<SelectionKey>(recyclerView)
        selectionRegistry().register(selectionManager) { _, count ->
            (presenter as? RecyclerViewSelectionManager.Callback)?.onSelectionCountChanged(count)
        }
        binding.selectionManager = selectionManager
        tracker = selectionManager
    }

    private fun observeViewModel(model: ContactsViewModel): Observer<Event> {
        // Null states are skipped; each other state is routed by its type to loading, success or
        // error handling.
        model.states.observe(viewLifecycleOwner) {
            it?.let { state -> handleState(state) }
        }
        model.results.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                hideProgress()
            }
            if (state is Resource.Error) {
                toastError(state.error)
            }
        }
        model.refreshing.observe(viewLifecycleOwner) {
            // While refreshing, swipe-to-refresh is disabled. For example, true calls showProgress
            // and disables the swipe, and false calls hideProgress and enables it again.
            if (it) showProgress()
            else hideProgress()

            binding.swipeContainer.isEnabled = !it
        }
        val eventObserver = Observer<Event> { handleEvent(it) }
        model.events.observe(viewLifecycleOwner, eventObserver)
        return eventObserver
    }

    private fun handleState(state: CamsUiState<*>) {
        when (state) {
            is CamsUiState.Loading -> showLoading()
            is CamsUiState.Success<*> -> handleSuccess(state)
            is CamsUiState.Error<*> -> showError(state)
        }
    }

    private fun handleEvent(event: Event) {
        // Only type 1 is handled, by showing the delete result; other event types are ignored.
        when (event.type) {
            1 -> showDeleteResult(event.state)
        }
    }

    private fun showLoading() {
        binding.swipeContainer.isRefreshing = true
    }

    private fun showError(state: CamsUiState.Error<*>) {
        binding.swipeContainer.isRefreshing = false
        val message = state.error.message
        // Throws IllegalArgumentException when no context is attached, after the spinner has
        // already been stopped.
        require(context != null) { "Context is required!" }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        showRetry()

    }

    private fun handleSuccess(state: CamsUiState.Success<*>) {
        // Page 1 counts as the first page. For any later page, for example page 2, the spinner
        // stops once the list is submitted and showRetry then runs.
        val isFirstPage = state.page == 1
        // Data that is not a list becomes null through the safe cast before it is submitted.
        submitList(state.data as? List<Any>?) {
            binding.swipeContainer.isRefreshing = false
            if (!isFirstPage) showRetry()
        }
    }

    override fun isSelectable() = false

    override fun onBackPressed() = if (canNavigateBack(-1)) {
        navigateBack()
        true
    } else false

    private fun showRetry() {
        // Passes a block that asks the view model to retry; when that block runs is up to
        // scrollToPosition.
        recyclerView.scrollToPosition {
            viewModel.retry()
        }
    }

    private fun showProgress() {
        // Failures from findSelectionHelper are swallowed by runCatching; on success the helper is
        // reset and deactivated.
        runCatching { findSelectionHelper() }.onSuccess {
            it.apply {
                reset()
                isActive = false
            }
        }
    }

    private fun hideProgress() {
        runCatching { findSelectionHelper() }.onSuccess {
            it.apply {
                // Shows the helper only if it is hidden, then reactivates it, reversing what
                // showProgress does.
                if (!isShowing) show()
                isActive = true
            }
        }
    }

    private fun showDeleteResult(result: Resource) {
        // Re-enables the tracker for both success and error outcomes.
        tracker.isEnabled = true

        when (result) {
            is Resource.Error -> toastError(result.error)
            is Resource.Success -> {
                // A success is expected to carry the deleted contact ids. Their count picks the
                // plural form, so 3 ids produce the plural text for 3.
                val ids = result.data as List<Int>
                val count = ids.size

                val snack = FloatingSnackbar.make(requireActivity(),
                        binding.root.resources.getInteger(R.integer.FloatingSnackbarDurationShort))

                // Anchors the snackbar to the bottom navigation view when the activity has one;
                // otherwise no anchor is set.
                getActivity()
                        ?.findViewById<View>(R.id.bottom_navigation)
                        ?.let(snack::setAnchorView)

                snack.setText(resources.getQuantityString(R.plurals.pw_delete_threads, count, count))
                // Undo passes the same ids back to restore and reactivates the selection helper.
                snack.setAction(R.string.undo) {
                    viewModel.restore(ids)
                    hideProgress()
                }
                snack.show()
            }
        }
    }

    /**
     * Wraps the fragment in FragmentHolder and reaches its view model, recycler view and tracker
     * through get(). It acts as the row presenter, the refresh listener and the selection
     * callback.
     */
    class ContactsPresenterImpl(fragment: ContactsFragment) :
            FragmentHolder<ContactsFragment>(fragment), ContactsPresenter,
            SwipeRefreshLayout.OnRefreshListener, RecyclerViewSelectionManager.Callback {

        /**
         * Any count above zero marks selection as active; a count of 0 clears it.
         */
        override fun onSelectionCountChanged(count: Int) {
            get().viewModel.setSelectionActive(count > 0)
        }

        override fun onProfileClick(view: View, item: UserData, list: List<UserData>?, position: Int) {
            EventBus2.getInstance().post(ProfileOpenEvent(item.id, item.login))
        }

        override fun onContactClick(view: View, item: ContactData, selected: Boolean) {
            // When the row reports selection mode, a click toggles its selection instead of
            // opening the talk.
            if (selected) toggleSelection(item, view.position)
            else {
                val talkArgs = TalkArgs(
                        item.id,
                        item.login,
                        item.avatar96,
                        item.photoId
                )

                // If navigation fails, TalkActivity is started directly with the same args under
                // the "talkArgs" extra, and the error is logged.
                view.findNavController().safeNavigate(
                        ContactsFragmentDirections.openTalk(talkArgs, null),
                        onError = { _, e ->
                            Intent(get().requireActivity(), TalkActivity::class.java)
                                    .apply {
                                        putExtra("talkArgs", talkArgs)
                                    }
                                    .also { get().startActivity(it) }
                            timber.log.Timber.e(e)
                        }
                )
            }
        }

        override fun onDeleteSelected(view: View, selection: List<SelectionKey>) {
            // An empty selection does nothing; otherwise the data of each key is passed to
            // deleteContacts as one list.
            if (selection.isNotEmpty()) {
                selection.map { it.data }
                        .let(get().viewModel::deleteContacts)
            }
        }

        override fun onRefresh() {
            get().viewModel.refresh()
        }

        /**
         * Adapter position of a row view within the fragment's recycler view.
         */
        private val View.position: Int get() = get().recyclerView.getChildAdapterPosition(this)
        private val ContactData.selectionKey get() = SelectionKey(this)

        /**
         * Selects the contact at position i when it is unselected and deselects it otherwise. A
         * second call with the same item reverses the first.
         */
        fun toggleSelection(item: ContactData, i: Int) {
            val selectionManager = get().tracker
            val key = item.selectionKey
            if (!selectionManager.isSelected(key)) selectionManager.select(key, i)
            else selectionManager.deselect(key)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            // Two items match only when both have the same class. Contacts and suggestions match
            // by id, loading rows by stableId and headers by full equality; items of different
            // classes never match.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
                    when {
                        oldItem is ContactData && newItem is ContactData -> oldItem.id == newItem.id
                        oldItem is HeaderData && newItem is HeaderData -> oldItem == newItem
                        oldItem is LoadingData && newItem is LoadingData -> oldItem.stableId == newItem.stableId
                        oldItem is UserSuggestionData && newItem is UserSuggestionData -> oldItem.id == newItem.id
                        else -> false
                    }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
                    when {
                        oldItem is ContactData && newItem is ContactData -> oldItem == newItem
                        oldItem is HeaderData && newItem is HeaderData -> oldItem == newItem
                        // Loading rows compare only isLoading, while the other classes compare
                        // with equals.
                        oldItem is LoadingData && newItem is LoadingData -> oldItem.isLoading == newItem.isLoading
                        oldItem is UserSuggestionData && newItem is UserSuggestionData -> oldItem == newItem
                        else -> false
                    }
        }
    }

    override fun getDiffCallback() = DIFF_CALLBACK
}
