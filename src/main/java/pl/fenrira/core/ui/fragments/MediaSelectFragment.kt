/*
 * Shows a grid or list of media folders and images from MediaSelectViewModel in a single
 * RecyclerView and lets the user pick images up to a limit. onCreate first rewrites the navigation
 * arguments into plain keys, and the property getters read those keys later. onCreateView inflates
 * the binding, onViewCreated builds the adapter and selection manager, and onActivityCreated,
 * which runs after it, wires the view model, observers and callbacks. Results replace the shared
 * items list, and each one also switches the layout manager. Permission requests and the settings
 * screen feed back through request codes 0 and 100.
 */
package pl.fenrira.core.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import kotlinx.coroutines.launch
import pl.fenrira.core.LayoutRes
import app.databinding.GalleryBinding
import pl.fenrira.core.databinding.ItemDirectoryBinding
import pl.fenrira.core.databinding.ItemImageBinding
import pl.fenrira.core.device.FragmentHelper
import pl.fenrira.core.events.navargs.MediaSelectArgs
import pl.fenrira.core.events.results.ActivityResultEvent
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.models.UIDirectory
import pl.fenrira.core.models.UIImage
import pl.fenrira.core.presenter.SelectionCallbacks
import pl.fenrira.core.ui.decorations.GridSpacingDecoration
import pl.fenrira.core.ui.interfaces.FragmentResultProvider
import pl.fenrira.core.ui.interfaces.RecyclerViewSelectionManager
import pl.fenrira.core.ui.interfaces.ResultDispatcher
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.Resource
import pl.fenrira.core.utils.autoCleared
import pl.fenrira.core.utils.interfaces.BaseFragment
import pl.fenrira.core.utils.interfaces.ViewDisposable
import pl.fenrira.core.viewmodels.MediaSelectViewModel

class MediaSelectFragment : BaseFragment(), FragmentResultProvider {

    private val viewModel: MediaSelectViewModel by viewModels()

    private var binding: GalleryBinding by autoCleared()
    private var presenter: SelectionCallbacks by autoCleared()

    private var adapter: LastAdapter by autoCleared()
    private var selectionManager: RecyclerViewSelectionManager<String> by autoCleared()

    /**
     * Backing list handed to LastAdapter; handleViewState swaps its contents and the adapter
     * redraws from it.
     */
    private var items = ObservableArrayList<Any>()
    /**
     * Built once and reused, so the same instance can be removed again by setLinearLayout. At
     * density 2.625, 2 * 2.625 = 5.25, which truncates to 5 px.
     */
    private val itemDecoration by lazy {
        val spacing = (2 * resources.displayMetrics.density).toInt()
        val includeEdge = (2 * resources.displayMetrics.density).toInt()
        GridSpacingDecoration(spacing, includeEdge)
    }

    override var result: FragmentResultProvider.FragmentResult? = null
    /**
     * Read from the arguments on every access; a missing key yields 0, which the image click
     * handler treats as no limit.
     */
    private val numOfSelections: Int
        get() = requireArguments().getInt("numOfSelections")

    /**
     * A missing key yields false.
     */
    private val isVideosIncluded: Boolean
        get() = requireArguments().getBoolean("videosIncluded")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<GalleryBinding>(
            inflater,
            LayoutRes.fragment_media_select,
            container,
            false
        )
        // Lets LiveData expressions in the layout follow the view lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * By this point onViewCreated has already created the adapter, so results delivered by the
     * observers land in a list that is already bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViewModel()
        observeData()
        setupCallbacks()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
    }

    private fun setupViewModel() {
        binding.viewModel = viewModel
        viewModel.setVideosIncluded(isVideosIncluded)
    }

    override fun onStart() {
        super.onStart()
        // helperOf may throw; a failure is dropped and the lifecycle continues without the helper.
        runCatching { FragmentHelper.helperOf(this) }
            .onSuccess {
                it.start()
                it.onPermissions(false)
            }
    }

    override fun onStop() {
        super.onStop()
        runCatching { FragmentHelper.helperOf(this) }
            .onSuccess {
                // Attaches only if the helper is not already attached, then calls
                // onPermissions(true), the mirror of onStart's onPermissions(false).
                if (!it.isAttached)
                    it.attach()
                it.onPermissions(true)
            }
    }

    override fun onResume() {
        super.onResume()
        g.b.a.e_2.v(this)
            .u()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 is the one posted by onSettingsClicked; an OK result from that screen closes
        // this fragment.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            onSupportBackPressed()
        }
    }

    private fun observeData(): Observer<Pair<Int, Resource>> {
        // Missing permissions are requested with code 0, which onRequestPermissionsResult checks;
        // a null or empty list means media can load at once.
        viewModel.permissions()
            .observe(viewLifecycleOwner) { permissions ->
                if (!permissions.isNullOrEmpty())
                    requestPermissions(permissions.toTypedArray(), 0)
                else
                    viewModel.loadMedia()
            }

        // 0 shows the results as a grid, 1 as a list
        val observer = Observer<Pair<Int, Resource>> { (type, state) ->
            if (type == 0)
                handleGridState(state)
            else if (type == 1)
                handleLinearState(state)
        }
        // Any result type other than 0 or 1 is ignored.
        viewModel.results()
            .observe(viewLifecycleOwner, observer)
        return observer
    }

    private fun setupAdapter() {
        val recyclerView = binding.recyclerView
        // Each item class maps to its own layout, and BR.item is the binding variable that
        // receives the item.
        this@MediaSelectFragment.adapter =
            LastAdapter(items, true)
                .map(
                    UIDirectory::class.java,
                    Type<ItemDirectoryBinding>(
                        LayoutRes.item_select_directory_default,
                        BR.item
                    )
                        .onClick {
                            with(it.binding) {
                                // A directory with no path ignores the click. Otherwise the folder
                                // opens, paging resets to 0, and navigation gets null because
                                // nothing is selected.
                                directory
                                    ?.data
                                    ?.path
                                    ?.let {
                                        viewModel.openDirectory(it)
                                        viewModel.setPage(0)
                                        viewModel
                                            .navigation()
                                            .emit(null)
                                    }
                            }

                        }
                )
                .map(
                    UIImage::class.java,
                    Type<ItemImageBinding>(
                        LayoutRes.item_select_image_default,
                        BR.item
                    )
                        .onClick {
                            it.binding.apply {
                                val image = image as UIImage<AbstractImage>
                                val data = image.data
                                // Selection is keyed by image URL. With a limit of 3 and 3 images
                                // already chosen, tapping a new image reaches the last branch and
                                // stays unselected.
                                val isSelected = selectionManager
                                    .isSelected(data.url)
                                image.selected =
                                    if (isSelected) {
                                        selectionManager.deselect(data.url)
                                        false
                                    } else if (numOfSelections == 0 || selectionManager.selectedCount() < numOfSelections) {
                                        selectionManager.select(data.url, it.adapterPosition)
                                        true
                                    } else {
                                        false
                                    }
                                // Rebinds only when the state actually flipped, so a tap that hits
                                // the limit redraws nothing.
                                if (image.selected != isSelected) {
                                    setImage(image)
                                    executePendingBindings()
                                }
                            }
                        }
                )
                .into(recyclerView)
        // Assigned after the adapter, but the click handlers only read it when tapped, by which
        // time it exists.
        this@MediaSelectFragment.selectionManager =
            RecyclerViewSelectionManager<String>(recyclerView)
                .also {
                    // Each new selection pushes the full selected list to navigation.
                    it.setListener(object : RecyclerViewSelectionManager.Listener {
                        override fun onItemSelected(position: Int) {
                            viewModel
                                .navigation()
                                .emit(it.selectedItems())
                        }
                    })
                }
    }

    private fun setLinearLayout() {
        val recyclerView = binding.recyclerView
        // GridLayoutManager extends LinearLayoutManager, so the grid case needs its own check. The
        // spacing is removed before switching so a list gets no grid gaps.
        if (recyclerView.layoutManager is GridLayoutManager || recyclerView.layoutManager !is LinearLayoutManager) {
            recyclerView.removeItemDecoration(itemDecoration)
            recyclerView.layoutManager = LinearLayoutManager(
                recyclerView.context,
                RecyclerView.VERTICAL,
                false
            )
        }
    }

    private fun setGridLayout(span: Int) {
        val recyclerView = binding.recyclerView
        // Switches only when the manager is not already a grid, so a repeat call neither changes
        // the span nor stacks the decoration a second time.
        if (recyclerView.layoutManager !is GridLayoutManager) {
            recyclerView.layoutManager = GridLayoutManager(
                recyclerView.context,
                span
            )
            recyclerView.addItemDecoration(itemDecoration)
        }
    }

    private fun handleLinearState(state: Resource) {
        setLinearLayout()
        handleViewState(state)
    }

    private fun handleGridState(state: Resource) {
        // The grid always uses 4 columns.
        setGridLayout(4)
        handleViewState(state)
    }

    private fun handleViewState(state: Resource) {
        // Loading leaves the current items on screen.
        when (state) {
            is Resource.Loading -> Unit

            is Resource.Error -> {
                // Errors without a message are not shown.
                val message = state.throwable?.message
                if (message != null) {
                    // Throws IllegalArgumentException if the fragment is no longer attached.
                    require(context != null) { "Context is required!" }
                    Toast.makeText(context, message, Toast.LENGTH_LONG)
                        .show()
                }
            }

            is Resource.Success<*> -> {
                // Data that is not a list becomes an empty list, which clears the screen.
                val results = state.data as? List<Any> ?: emptyList()
                items.clear()
                items.addAll(results)
            }
        }
    }

    private fun setupCallbacks() {
        // The same object serves as the presenter and as the layout's callbacks variable.
        presenter = MediaPermissionCallbacks(this)
            .also { binding.callbacks = it }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grant results are not inspected here; the view model is told once the code-0 request
        // returns.
        if (requestCode == 0)
            viewModel.onPermissionsGranted()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on the first creation. On recreation the fragment already holds the rewritten
        // bundle, and the MediaSelectArgs key is no longer in it.
        if (savedInstanceState == null) readArguments()
    }

    // Replaces the navigation args with the plain argument keys read by this fragment
    private fun readArguments() {
        // The whole bundle is replaced, so only these three keys remain.
        if (arguments?.containsKey("mediaSelectArgs") == true) {
            val event = requireArguments()["mediaSelectArgs"] as MediaSelectArgs
            val bundle = bundleOf(
                "numOfSelections" to event.numOfSelections,
                "videosIncluded" to event.videosIncluded,
                "askPermission" to event.askPermission
            )
            arguments = bundle
        }
    }

    /**
     * Keeps a nullable fragment reference so onDispose can release it; any callback after that
     * throws through requireFragment.
     */
    private class MediaPermissionCallbacks(fragment: MediaSelectFragment) : SelectionCallbacks, ViewDisposable {

        var fragment: MediaSelectFragment? = fragment

        private fun requireFragment(): MediaSelectFragment {
            return fragment ?: throw IllegalStateException("Fragment already disposed")
        }

        override fun onBackClicked(view: View) {
            requireFragment().onSupportBackPressed()
        }

        override fun onPermissionsRequested(view: View, permissions: List<String>?, code: Int) {
            if (permissions != null) {
                // The code parameter is ignored and 0 is always used, so the result reaches the
                // code-0 branch in onRequestPermissionsResult.
                requireFragment().requestPermissions(permissions.toTypedArray(), 0)
            }
        }

        override fun onPermissionDenied(view: View, permissions: List<String>?) {
            if (!permissions.isNullOrEmpty()) {
                val fragment = requireFragment()
                // Sends the denied permission names as a list under "selected_items", with
                // RESULT_OK and request code 9001, and then leaves the screen.
                fragment.lifecycleScope.launch {
                    val result = Intent().apply {
                        putExtra("selected_items", ArrayList(permissions))
                    }
                    ResultDispatcher.dispatch(requireFragment(), Activity.RESULT_OK, 9001, result)
                    fragment.onSupportBackPressed()
                }
            }
        }

        override fun onSettingsClicked(view: View) {
            // The event carries code 100, which onActivityResult watches for to close this
            // fragment.
            EventBus2.get()
                .post(ActivityResultEvent(100, true))
        }

        override fun onDispose() {
            // Releases the fragment; every later callback then fails in requireFragment.
            fragment = null
        }
    }
}
