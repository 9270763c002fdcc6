/*
 * Shows a list of user photos in three row kinds, fed by a PhotosViewModel, with row and toolbar
 * actions routed through a private listener. Subclasses supply loadPhotos, which runs on every
 * resume, and pass load results into handleResource. That method toggles the refresh spinner,
 * shows a toast on error, or submits the list through DiffUtil on success. onCreateView inflates
 * the binding, and onViewCreated then sets binding variables and creates the listener, storing it
 * as presenter so row bindings can read it when they are created. Selecting a user builds a
 * navigator URI listing photo ids, with the selected photo first.
 */
package pl.renlabex.app.ui.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.appbar.ScrollDialogHelper
import app.binding.FragmentListBinding
import app.solnotix.FilterDialogFragment
import app.databinding.NewestPhotoBinding
import app.databinding.RankedPhotoBinding2
import app.databinding.RankedUserBinding
import app.resources.BindingVariables
import app.feature.FeatureResult
import feature.PhotosViewModel
import app.profile.menu.ItemSelectedDispatcher
import presenters.ItemActions
import ui.decoration.GridItemDecoration
import pl.renlabex.app.R
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.extensions.showNewUserPhotosMessage
import pl.fenrira.core.models.UIUserPhoto
import pl.fenrira.core.models.UserPhoto
import pl.fenrira.core.ui.interfaces.FeatureFilter
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Activatable
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * layoutId is not inflated. It is handed to the binding's count variable in setUpBinding, while
 * the view always comes from R.layout.fragment_photos.
 */
abstract class PhotosFragment(private val layoutId: Int) : AppBarListFragment<UIUserPhoto<*>>(), Activatable {

    /**
     * The fragment reference is nullable so onDispose can drop it. Every callback goes through
     * requireFragment, which throws IllegalStateException once the listener is disposed.
     */
    private class Listener(fragment: PhotosFragment) : ItemActions, SwipeRefreshLayout.OnRefreshListener, Disposable2 {
        /**
         * Always yields null text for showNewUserPhotosMessage.
         */
        private class NullTextProvider : () -> CharSequence? {
            override fun invoke(): CharSequence? = null
        }

        var fragment: PhotosFragment? = fragment
        /**
         * Holds at most one navigation coroutine, so a new selection cancels the one still
         * running.
         */
        private var loadJob: Job? = null

        private fun requireFragment() = fragment ?: error("Fragment already disposed")

        override fun onUserSelected(view: View, selected: UserPhoto) {
            loadJob?.cancel()
            loadJob = requireFragment().lifecycleScope.launch {
                val currentCandidates = withContext(Dispatchers.IO) {
                    requireFragment().items.value.filter {
                        it.photo.userId > 0
                    }.map { it.photo.userLogin }.toMutableList().also {
                        it.remove(selected.userLogin)
                        it.add(0, selected.userLogin)
                    }
                }

                // Keeps only photos with a positive userId and leaves out every photo of the
                // selected user, so the selected photo appears just once after it is prepended
                // below.
                val candidates = requireFragment().items.value.filter {
                    it.photo.userId > 0 && it.photo.userId != selected.userId
                }.map { it.photo }.toMutableList()

                val orderedCandidates = candidates.also {
                    it.add(0, selected)
                }.associate {
                    it.userLogin to it.id
                }

                // Newest selections go to the newest_photos route, and every other UserPhoto kind
                // goes to ranked_photos.
                val desiredRoute = when (selected) {
                    is UserPhoto.Newest -> "newest_photos"
                    else -> "ranked_photos"
                }

                // Ordered photos as "login=photoId," pairs for the navigator route
                val data = when {
                    orderedCandidates.isEmpty() -> null
                    else -> orderedCandidates.entries.fold(StringBuilder()) { stringBuilder, entry ->
                        stringBuilder.append(entry.key).append('=').append(entry.value).append(',')
                    }
                }
                val uri = Uri.parse("https://app.example/navigator?name=$desiredRoute&d=$data")
                requireFragment().openUriFromFragment(uri)
            }
        }

        override fun onRefresh() {
            // Pull-to-refresh only asks the view model to refresh. The spinner is driven by
            // whatever the subclass passes to handleResource.
            requireFragment().viewModel.refresh()
        }

        override fun onMoreClicked(view: View) {
            val fragment = requireFragment()
            // Fragments that do not also implement FeatureFilter ignore the click.
            if (fragment is FeatureFilter) {
                fragment.showNewUserPhotosMessage(NullTextProvider(), ItemSelectedDispatcher(fragment))
            }
        }

        override fun onBackClicked(view: View) {
            requireFragment().goBack()
        }

        override fun onAddPhotoClicked(view: View) {
            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than the activity.
            ScrollDialogHelper.showDialog(
                requireFragment().childFragmentManager,
                FilterDialogFragment.newInstance(7)
            )
        }

        /**
         * Cancels pending navigation and clears the fragment reference, so any later callback
         * fails in requireFragment.
         */
        override fun onDispose() {
            loadJob?.cancel()
            loadJob = null
            fragment = null
        }
    }

    /**
     * Rows match by stableId and count as unchanged only while the wrapped photo is equal. A
     * changed photo under the same stableId is rebound in place.
     */
    private class PhotoDiffCallback : DiffUtil.ItemCallback<UIUserPhoto<*>>() {

        override fun areItemsTheSame(oldItem: UIUserPhoto<*>, newItem: UIUserPhoto<*>): Boolean {
            return oldItem.stableId == newItem.stableId
        }

        override fun areContentsTheSame(oldItem: UIUserPhoto<*>, newItem: UIUserPhoto<*>): Boolean {
            return oldItem.photo == newItem.photo
        }
    }

    private class PhotoTypeHandler(
        private val newestType: Type<*>,
        private val rankedType: Type<*>,
        private val trophyType: Type<*>
    ) : TypeHandler {
        /**
         * Picks the row type from the item's class. Any item outside these three kinds throws
         * IllegalArgumentException, so submitted lists may hold only them.
         */
        override fun getItemType(item: Any, position: Int): AbsType<*> = when (item) {
            is UIUserPhoto.UINewest -> newestType
            is UIUserPhoto.UIRanked.Regular -> rankedType
            is UIUserPhoto.UIRanked.Trophy -> trophyType
            else -> throw IllegalArgumentException("Unknown type for this list")
        }
    }

    enum class NavAction(val value: Int) {
        BACK(0),
        UPLOAD(1)
    }

    /**
     * Always reports itself as inactive.
     */
    override fun isActive(): Boolean = false

    override val diffCallback: DiffUtil.ItemCallback<UIUserPhoto<*>>
        get() = diffCallback2

    /**
     * Each row type sets the view lifecycle owner and the presenter when its holder is created.
     * presenter must already be assigned by then, which setUpListeners does in onViewCreated.
     */
    override fun setupAdapter(adapter: LastAdapter) {
        val newestType = Type<NewestPhotoBinding>(R.layout.item_photouser_newest)
            .onCreate {
                it.binding.lifecycleOwner = viewLifecycleOwner
                it.binding.setListener(presenter)
            }

        // The ranked rows' bindings take their photo as the variable data, not the list's item
        val rankedType = Type<RankedUserBinding>(R.layout.item_photouser_ranked, BindingVariables.data)
            .onCreate {
                it.binding.lifecycleOwner = viewLifecycleOwner
                it.binding.setViewModel(presenter)
            }

        val rankedTrophyType = Type<RankedPhotoBinding2>(R.layout.item_photouser_ranked_trophy, BindingVariables.data)
            .onCreate {
                it.binding.lifecycleOwner = viewLifecycleOwner
                it.binding.setViewModel(presenter)
            }

        val handler = PhotoTypeHandler(newestType, rankedType, rankedTrophyType)
        adapter.handler(handler)
    }

    /**
     * Defaults to BACK, and subclasses may override it to choose another NavAction for the
     * binding's adapter state.
     */
    protected open fun getBackMode(): NavAction = backMode

    private fun setUpBinding() {
        binding.setCount(layoutId)
        binding.setAdapterState(getBackMode())
    }

    private fun setUpListeners() {
        // One Listener instance serves as the binding callbacks, the refresh listener and the row
        // presenter.
        val listener = Listener(this)

        binding.setCallbacks(listener)
        binding.refreshLayout.setOnRefreshListener(listener)
        presenter = listener
    }

    abstract fun loadPhotos(viewModel: PhotosViewModel)

    protected var binding: FragmentListBinding by autoClearedValue()

    protected var presenter: ItemActions by autoClearedValue()

    protected val viewModel: PhotosViewModel by viewModels()

    /**
     * Always stops the spinner. A toast appears only when the error carries a message, and
     * requireNotNull throws if the fragment has no context.
     */
    protected open fun showError(error: FeatureResult.Error<*>) {
        binding.refreshLayout.isRefreshing = false
        error.error.message?.let { message ->
            Toast.makeText(requireNotNull(context) { "Context is required!" }, message, Toast.LENGTH_LONG).show()
        }
    }

    protected open fun showLoading() {
        binding.refreshLayout.isRefreshing = true
    }

    protected open fun showSuccess(success: FeatureResult.Success<List<UIUserPhoto<*>>>) {
        // The spinner stops only after DiffUtil has committed the new list, not when the data
        // arrives.
        submitPhotos(success.data) {
            binding.refreshLayout.isRefreshing = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is fixed here, whatever layoutId the subclass passed.
        binding = DataBindingUtil.inflate<FragmentListBinding>(inflater, R.layout.fragment_photos, container, false)!!
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the fragment requests photos again.
        loadPhotos(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpBinding()
        setUpListeners()

        // 12 dp converted to pixels for both gaps; at density 2.0 this is 24 px.
        val spacing = (12f * resources.displayMetrics.density).toInt()
        val decoration = GridItemDecoration(spacing, spacing)
        getRecyclerView().addItemDecoration(decoration)
    }

    override val isSwipeRefreshEnabled: Boolean
        get() = false

    protected fun submitPhotos(
        photos: List<UIUserPhoto<*>>?,
        commitCallback: () -> Unit
    ) {
        submitList(photos, commitCallback)
    }

    protected fun handleResource(resource: FeatureResult<List<UIUserPhoto<*>>>) {
        // Maps each FeatureResult state to its open show method, so subclasses can change any
        // single state's display.
        when (resource) {
            is FeatureResult.Loading -> showLoading()
            is FeatureResult.Error -> showError(resource)
            is FeatureResult.Success -> showSuccess(resource)
        }
    }

    /**
     * Set at construction, before any lifecycle callback reads it through getBackMode.
     */
    private val backMode = NavAction.BACK
    private val diffCallback2 = PhotoDiffCallback()
}
