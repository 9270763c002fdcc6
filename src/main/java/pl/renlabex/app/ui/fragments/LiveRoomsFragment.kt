/*
 * Shows the view model's room feed in a RecyclerView and turns its events into navigation.
 * onCreateView inflates the binding. onViewCreated then decorates the list, sets the view model as
 * presenter, wires swipe-to-refresh and starts two observers tied to the view lifecycle. One
 * observer maps loading, success and error onto the refresh spinner and the adapter list; the
 * other opens screens, a dialog, a browser or a toast. setupAdapter and DIFF_CALLBACK decide how
 * each of the four item subclasses is drawn and matched.
 */
package pl.renlabex.app.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.AspectRatioBinding
import app.databinding.ImageBinding
import app.databinding.StopwatchBinding
import app.cams.FeedItemSource
import app.solnotix.FilterDialogFragment
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import app.binding.VoteListBinding
import ui.decoration.GridItemDecoration
import app.appbar.showDialogOnce
import app.feature.FeatureResult
import app.feature.WebcamRoomsViewModel
import app.feature.WebcamRoomsViewModel.RoomDestination
import pl.renlabex.app.BR
import pl.renlabex.app.R
import pl.fenrira.core.events.navargs.StreamArgs
import pl.fenrira.core.extensions.adjustItemAt
import pl.fenrira.core.extensions.animateScrollOffset
import androidx.navigation.findNavController
import pl.fenrira.core.extensions.showErrorToast
import pl.fenrira.core.models.UserData
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Activatable
import pl.fenrira.core.utils.interfaces.DisposableComponent
import presenter.LiveRoomsPresenter

class LiveRoomsFragment : HiltLiveRoomsBaseFragment<FeedItemSource.Item>(), Activatable {

    /**
     * Must be assigned before viewModel is first read, because the viewModels factory below reads
     * it at that moment; an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vmFactory: WebcamRoomsViewModel.WebcamRoomsViewModelFactory

    private val navArgs: LiveRoomsFragmentArgs by navArgs()
    /**
     * Created lazily on first access and then reused; its factory takes userLogin from the
     * navigation arguments.
     */
    private val viewModel: WebcamRoomsViewModel by viewModels { WebcamRoomsViewModel.createFactory(vmFactory, navArgs.userLogin) }

    private var presenter by autoClearedValue<LiveRoomsPresenter>()
    private var binding by autoClearedValue<VoteListBinding>()

    override val diffCallback: DiffUtil.ItemCallback<FeedItemSource.Item>
        get() = DIFF_CALLBACK

    /**
     * Loading turns the refresh spinner on, and Success and Error turn it off. On Success, data
     * that is not a List reaches submitList as null through as?. Element types are unchecked, so a
     * List of other objects still passes.
     */
    private fun renderLoadState(state: FeatureResult<*>) = when (state) {
        is FeatureResult.Success<*> -> {
            binding.refreshLayout.isRefreshing = false

            @Suppress("UNCHECKED_CAST")
            val newItems = state.data as? List<FeedItemSource.Item>
            submitList(newItems)
        }
        is FeatureResult.Error<*> -> {
            binding.refreshLayout.isRefreshing = false
            showErrorToast(state.error)
        }
        is FeatureResult.Loading -> {
            binding.refreshLayout.isRefreshing = true
        }
    }

    private fun observeRooms(viewModel: WebcamRoomsViewModel) {
        // Bound to viewLifecycleOwner, so callbacks stop once the view is destroyed and each
        // recreated view registers its own observer.
        viewModel.rooms.observe(viewLifecycleOwner) { renderLoadState(it) }
    }

    private fun observeEvents(viewModel: WebcamRoomsViewModel, navController: NavController) {
        viewModel.destinations.observe(viewLifecycleOwner) {
            // A null from contentIfNotConsumed falls to the else arm, and nothing happens.
            when (val destination: WebcamRoomsViewModel.RoomDestination? = it.contentIfNotConsumed) {
                is RoomDestination.VerifyDestination -> {
                    navController.navigate(CamsFragmentDirections.toVerify())
                }
                is RoomDestination.LiveRoomDestination -> {
                    try {
                        // An IllegalStateException from navigate is caught and dropped, so the
                        // current screen stays in place.
                        navController.navigate(CamsFragmentDirections.toWatch(StreamArgs(destination.room)))
                    } catch (e: IllegalStateException) {
                    }
                }
                is RoomDestination.ReloadDestination -> {
                    // A click on an ad row, set up in setupAdapter, is one sender of this
                    // destination.
                    val dialog = FilterDialogFragment.newInstanceWithStep(1, 2)
                    childFragmentManager.showDialogOnce(dialog, false)
                }
                is RoomDestination.UrlDestination -> {
                    openUrl(destination)
                }
                is RoomDestination.MessageDestination -> {
                    // require throws IllegalArgumentException with this message when the fragment
                    // has no context; if the resolved text is null, no toast is shown.
                    require(context != null) { "Context is required!" }
                    val message = destination.message.getText(requireContext())
                    if (message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    }
                }
                else -> {}
            }
        }
    }

    private fun bindViewModel() {
        binding.setPresenter(viewModel)
    }

    private fun subscribeToViewModel() {
        // Reads the lazy view model once, creating it on first access, and gives that instance to
        // both observers.
        val viewModel = viewModel

        observeRooms(viewModel)
        // Called from onViewCreated, once per view, so the view exists for requireView and the
        // nav controller lookup, and a resume adds no second observer.
        observeEvents(viewModel, requireView().findNavController())
    }

    private fun openUrl(destination: WebcamRoomsViewModel.RoomDestination.UrlDestination) {
        // Does nothing without a context. FLAG_ACTIVITY_NEW_TASK is OR-ed into the intent's
        // existing flags, and the URL string is parsed as it is.
        context?.let { context ->
            val link = destination.url
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(link)
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent, null)
        }
    }

    /**
     * canScrollVertically(-1) is true when the list is scrolled below its top. In that case it
     * animates back to offset 0 and returns true; at the top it returns false and does nothing.
     */
    override fun isActive(): Boolean {
            binding.list.apply {
                return if (canScrollVertically(-1)) {
                    animateScrollOffset(0, 750, DecelerateInterpolator())
                    true
                } else {
                    false
                }
            }
        }

    override fun isPinned(): Boolean {
        return false
    }

    /**
     * Every type binds the item to BR.item. onCreate blocks run once per created holder, and
     * onBind blocks run on each bind.
     */
    override fun setupAdapter(adapter: LastAdapter) {
        // 23 is the data binding variable id shared by all item layouts
        val aspectRatioType = Type<AspectRatioBinding>(R.layout.item_cam_room_default, BR.item)
            .onCreate {
                // Room cards get the view lifecycle owner, so their LiveData expressions update
                // only while the view exists.
                it.binding.apply {
                    setLifecycleOwner(viewLifecycleOwner)
                    setViewModel(this@LiveRoomsFragment.viewModel)
                }
            }

        // On every bind, SpecialRoomBinder restarts the row's stopwatch from the room's datetime.
        val specialRoomType = Type<StopwatchBinding>(R.layout.item_cam_room_special, BR.item)
            .onCreate { it.binding.setListener(viewModel) }
            .onBind(SpecialRoomBinder)

        val headerType = Type<ViewDataBinding>(R.layout.item_text_default, BR.item)
            .onBind(TextHolderBinder)

        // A click sends a reload destination, which observeEvents answers by showing the filter
        // dialog.
        val makeMoneyType = Type<ImageBinding>(R.layout.item_make_money, BR.item)
            .onCreate { it.binding.setLifecycleOwner(viewLifecycleOwner) }
            .onBind(MakeMoneyHolderBinder)
            .onClick { viewModel.navigate(WebcamRoomsViewModel.RoomDestination.reloadDestination()) }

        adapter.map(FeedItemSource.Item.Normal::class.java, aspectRatioType)
        adapter.map(FeedItemSource.Item.Special::class.java, specialRoomType)
        adapter.map(FeedItemSource.Item.Header::class.java, headerType)
        adapter.map(FeedItemSource.Item.Ad::class.java, makeMoneyType)
    }

    /**
     * RecyclerView sums the offsets of all decorations, so special rows get
     * SpecialItemDecoration's side insets added to whatever the grid decoration sets. The dp
     * values are truncated to px: at density 1.33125, 8 dp gives 10 px and 24 dp gives 31 px.
     */
    private fun setupRecyclerView() {
        binding.list.apply {
            setHasFixedSize(true)

            val horizontalMargin = (resources.displayMetrics.density * 8).toInt()
            val verticalMargin = (resources.displayMetrics.density * 24).toInt()

            addItemDecoration(GridItemDecoration(horizontalMargin, verticalMargin))
            addItemDecoration(SpecialItemDecoration())

            adjustItemAt(0, ItemMarginAdjuster)
        }
    }

    /**
     * One RefreshListener serves both the swipe gesture and the presenter slot, so both paths end
     * in viewModel.refresh.
     */
    private fun setupSwipeRefresh() {
        binding.refreshLayout.apply {
            val refreshListener = RefreshListener(viewModel)
            setOnRefreshListener(refreshListener)
            this@LiveRoomsFragment.presenter = refreshListener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast to VoteListBinding fails with ClassCastException if the layout produces another
        // binding class.
        binding = DataBindingUtil.inflate(inflater, R.layout.live_rooms_fragment, container, false) as VoteListBinding
        binding.setLifecycleOwner(viewLifecycleOwner)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each step reads binding, which onCreateView has already set. The observers start last, after
     * the list, presenter and refresh listener are in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        bindViewModel()
        setupSwipeRefresh()
        subscribeToViewModel()
    }

    /**
     * Wraps the view model in DisposableComponent and fetches it with requireValue on each call.
     */
    private class RefreshListener(viewModel: WebcamRoomsViewModel) : DisposableComponent<WebcamRoomsViewModel>(viewModel), LiveRoomsPresenter, SwipeRefreshLayout.OnRefreshListener {
        override fun onRefreshClick(view: View) {
            requireValue().refresh()
        }

        override fun onRefresh() {
            requireValue().refresh()
        }

        override fun onUserClick(view: View, userData: UserData, children: MutableList<out UserData>?, childrenSize: Int) {
            // no-op
        }

    }

    companion object {
        /**
         * Rows of different subclasses never match. Normal and Special rows match by room id and
         * keep their contents while the whole room is equal. Header rows use equality for both
         * checks. Ad rows match by banner key, then by banner equality. Example: a Normal room
         * with the same id but a changed field is kept and rebound, while a Normal row and a
         * Special row with equal room ids count as different items.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FeedItemSource.Item>() {
            override fun areItemsTheSame(oldItem: FeedItemSource.Item, newItem: FeedItemSource.Item): Boolean {
                if (oldItem is FeedItemSource.Item.Normal && newItem is FeedItemSource.Item.Normal)
                    return oldItem.room.id == newItem.room.id
                else if (oldItem is FeedItemSource.Item.Special && newItem is FeedItemSource.Item.Special)
                    return oldItem.room.id == newItem.room.id
                else if (oldItem is FeedItemSource.Item.Header && newItem is FeedItemSource.Item.Header)
                    return oldItem == newItem
                else if (oldItem is FeedItemSource.Item.Ad && newItem is FeedItemSource.Item.Ad)
                    return oldItem.banner.key == newItem.banner.key
                return false
            }

            override fun areContentsTheSame(oldItem: FeedItemSource.Item, newItem: FeedItemSource.Item): Boolean {
                return if (oldItem is FeedItemSource.Item.Normal && newItem is FeedItemSource.Item.Normal)
                    oldItem.room == newItem.room
                else if (oldItem is FeedItemSource.Item.Special && newItem is FeedItemSource.Item.Special)
                    oldItem.room == newItem.room
                else if (oldItem is FeedItemSource.Item.Header && newItem is FeedItemSource.Item.Header)
                    oldItem == newItem
                else if (oldItem is FeedItemSource.Item.Ad && newItem is FeedItemSource.Item.Ad)
                    oldItem.banner == newItem.banner
                else false
            }
        }
    }
}
