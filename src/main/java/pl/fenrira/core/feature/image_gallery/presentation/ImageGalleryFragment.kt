/*
 * Shows a media picker grid backed by ImageGalleryViewModel and gated by storage or media
 * permissions. Launch options travel in the fragment arguments as a Builder bundle, which is read
 * again with fromBundle wherever an option is needed. Those options decide whether the view model
 * reads a fixed LocalImage list or a source from ImageListFactory. onViewCreated binds the layout
 * and then either refreshes at once or runs requestMediaPermissions, whose completion listener
 * refreshes later. The view animator's children serve as screen states: 0 for content, 1 for no
 * directories and 2 for missing permission.
 */
package pl.fenrira.core.feature.image_gallery.presentation

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.gallery.ImageGalleryUiState
import app.gallery.SourceType
import imagelist.ImageListFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import logging.Logger2
import app.callbacks.FixedImageSource
import app.recycler.AdapterTypes
import pl.fenrira.core.adapters.binding.ItemType
import app.recycler.ItemViewHolder
import app.recycler.ContainerViews
import app.recycler.ViewFactory
import app.recycler.createAdapter
import kotlinx.coroutines.launch
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.adapters.binding.itemType
import app.databinding.GalleryBinding
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.awaitDialogResult
import pl.fenrira.core.extensions.createFragmentDialog
import pl.fenrira.core.extensions.createSelectionTrackerFor
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.openAppSettings
import pl.fenrira.core.extensions.whenCreated
import pl.fenrira.core.models.AbstractDirectory
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.models.UIDirectory
import pl.fenrira.core.models.UIImage
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.ui.views.AspectRatioBox
import pl.fenrira.core.utils.PermissionRequestFactory
import pl.fenrira.core.utils.SearchController
import pl.fenrira.core.utils.ViewBindingDelegates
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.MultiSelect
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.StringRes
import app.appbar.TouchKeyIndex

class ImageGalleryFragment() : ImageGalleryFragmentBase(LayoutIds.fragment_media_select) {

    companion object {
        /**
         * Maps each adapter item to its binding layout: directories get the directory layout, and
         * images get the image layout with a bind hook that logs. Any other type throws, so the
         * adapter may hold only UIDirectory and UIImage items; viewType is not used.
         */
        private fun createItemType(item: Any, viewType: Int): ItemType<ViewDataBinding> = when (item) {
            is UIDirectory<*> -> itemType(LayoutIds.item_select_directory_default)
            is UIImage<*> -> itemType(LayoutIds.item_select_image_default) {
                onBind { Logger2.log("bound!") }
            }
            else -> throw IllegalArgumentException("Not supported type")
        }

        /**
         * Picks the container each item view is placed in. Image cells go into an AspectRatioBox
         * with ratio 1, which gives square thumbnails, and every other view type goes into a plain
         * FrameLayout.
         */
        private fun createItemView(recycler: RecyclerView, group: ViewGroup, viewType: Int): ViewGroup {
            return when (viewType) {
                LayoutIds.item_select_image_default -> AspectRatioBox(recycler.context)
                    .apply { aspectRatio = 1f }
                else -> FrameLayout(recycler.context)
            }
        }
    }

    /**
     * Must be injected before viewModel is first read, because the factory lambda uses it whenever
     * no fixed items were passed.
     */
    @Inject lateinit var imageListFactory: ImageListFactory

    /**
     * Set only for the view's lifetime by requestMediaPermissions. It stays null when no request
     * is made, and in that case loadImages skips its permission check.
     */
    private var permissionRequest: SearchController? = null

    /**
     * Built lazily on first access from the arguments. A non-null items list becomes a
     * FixedImageSource; otherwise imageListFactory creates a source using includeVideo. The view
     * starts in Files mode.
     */
    override val viewModel: ImageGalleryViewModel by viewModels {
        (Builder::class.java.newInstance().fromBundle(arguments) as Builder).let { builder ->
            ImageGalleryViewModel.provideFactory(
                getter = builder.items
                    ?.let { items -> FixedImageSource(items) }
                    ?: run { imageListFactory.create(builder.includeVideo) },
                startedViewMethod = SourceType.Files
            )
        }
    }

    /**
     * Launch options for the fragment. Callers fill it in and pass toBundle() as the arguments,
     * and the fragment reads them back through fromBundle on a fresh instance.
     */
    class Builder : BundleConvertible {
        companion object BuilderCompanion

        /**
         * MAX_VALUE means no selection limit, and a value of 1 turns on the single-selection
         * behaviour checked by isSingleSelection.
         */
        var selectionMaxSize: Int = Integer.MAX_VALUE
        var includeVideo: Boolean = true
        var requiresPermission: Boolean = true
        var shouldShowRequestPermissionRationale: Boolean = true
        var showUiController: Boolean = true
            /**
             * Can be assigned only inside Builder, so callers outside it can't change it from true
             * except by restoring a bundle.
             */
            private set
        var items: ArrayList<LocalImage>? = null
        var title: String? = null

        /**
         * Returns a new Builder instead of filling the receiver. Any missing key, or a null
         * bundle, falls back to the property's default; an empty bundle, for example, gives
         * selectionMaxSize MAX_VALUE, includeVideo true and title null.
         */
        override fun fromBundle(bundle: Bundle?): BundleConvertible = Builder().apply {
            selectionMaxSize = bundle?.getInt("selectionMaxSize", Integer.MAX_VALUE) ?: Integer.MAX_VALUE
            includeVideo = bundle?.getBoolean("includeVideo", true) ?: true
            requiresPermission = bundle?.getBoolean("requiresPermission", true) ?: true
            shouldShowRequestPermissionRationale = bundle?.getBoolean("shouldShowRequestPermissionRationale", true) ?: true
            showUiController = bundle?.getBoolean("showUiController", true) ?: true
            items = bundle?.getParcelableArrayList("items")
            title = bundle?.getString("title")
        }

        /**
         * These keys must match the strings in fromBundle exactly, because a mismatched key reads
         * back as its default with no error.
         */
        override fun toBundle() = bundleOf(
            "selectionMaxSize" to selectionMaxSize,
            "includeVideo" to includeVideo,
            "requiresPermission" to requiresPermission,
            "shouldShowRequestPermissionRationale" to shouldShowRequestPermissionRationale,
            "showUiController" to showUiController,
            "items" to items,
            "title" to title,
        )

    }

    private val viewBinding by ViewBindingDelegates.create<GalleryBinding>(this)

    /**
     * An empty directory list shows child 1 and skips the base population. Otherwise child 0 is
     * shown first, so an earlier empty or permission screen is replaced.
     */
    override suspend fun populateDirectories(state: ImageGalleryUiState) {
        if (state.directories.isEmpty()) {
            viewBinding.animator.displayedChild = 1
            return
        }
        viewBinding.animator.displayedChild = 0
        super.populateDirectories(state)
    }

    override suspend fun loadImages(state: ImageGalleryUiState, displayType: Int) {
        // Only the case where a permission request exists and is not running is handled here.
        // Below API 34 it switches to child 2 and skips loading when the storage permission is not
        // granted. On API 34+ it does so only
        // when READ_MEDIA_VISUAL_USER_SELECTED is not granted, so partial "selected photos" access
        // still lets images load.
        if (permissionRequest?.isLoading() == false && ContextCompat.checkSelfPermission(requireContext(), when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_IMAGES
                else -> Manifest.permission.READ_EXTERNAL_STORAGE
            }) != PackageManager.PERMISSION_GRANTED
        ) {
            // Child 2 is the permission screen, whose secondary button calls
            // permissionRequest.request() again.
            viewBinding.animator.displayedChild = 2
            return
        }
        super.loadImages(state, displayType)
    }

    /**
     * A click on a directory opens it in the view model and reports the click as handled by
     * returning true. Any other item returns false.
     */
    override fun provideList(): RecyclerView {
        return viewBinding.recycler.apply {
            setHasFixedSize(true)
            dispatcher = (
                createAdapter(
                    viewLifecycleOwner,
                    BaseImageGalleryFragment.diffCallback,
                    AdapterTypes.ItemTypeResolver { item, viewType -> createItemType(item, viewType) },
                    ContainerViews(context, ViewFactory { group, viewType -> createItemView(this, group, viewType) })
                ) { item, position ->
                    when (item) {
                        is UIDirectory<*> -> viewModel.openDirectory(item.data as AbstractDirectory<AbstractImage>).let { true }
                        else -> false
                    }
                }
            )
        }
    }

    /**
     * Selection keys are the url of each UIImage. View holders that are not ItemViewHolder, and
     * items that are not images, such as directories, yield a null key. The limit comes from the
     * Builder's selectionMaxSize.
     */
    override fun provideSelection(): MultiSelect<Any> {
        return viewBinding.recycler.run {
            val builder = Builder::class.java.newInstance().fromBundle(arguments) as Builder
            createSelectionTrackerFor(
                false,
                builder.selectionMaxSize,
                TouchKeyIndex(this) { viewHolder: RecyclerView.ViewHolder ->
                    viewHolder.let { it as? ItemViewHolder }?.item
                        ?.let { it as? UIImage<*> }
                        ?.data?.url
                }
            ) as MultiSelect<Any>
        }
    }

    /**
     * Reads the arguments again on every call.
     */
    private fun isSingleSelection() =
        (Builder::class.java.newInstance().fromBundle(arguments) as Builder).selectionMaxSize == 1

    /**
     * Title priority is the display name of a selected directory whose path is not empty, then the
     * Builder title, then the directory_all string. For example, with no selected directory and no
     * title the text is directory_all.
     */
    private fun updateTitle(directory: AbstractDirectory<*>?) {
        viewBinding.emptyText.text = directory?.takeIf { it.path != "" }?.displayName // "All"
            ?: (Builder::class.java.newInstance().fromBundle(arguments) as Builder).title
            ?: getString(StringRes.directory_all)
    }

    /**
     * Refresh runs at once when fixed items are supplied or when requestMediaPermissions returns
     * false because no permission is required. Otherwise it waits for the request's completion
     * listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.viewModel = viewModel
        viewBinding.fragment = this@ImageGalleryFragment
        setAppbarVisible((Builder::class.java.newInstance().fromBundle(arguments) as Builder).showUiController)
        if ((Builder::class.java.newInstance().fromBundle(arguments) as Builder).items != null || !requestMediaPermissions()) {
            viewModel.refresh()
        }
        // The returned Disposable2 clears the click listener when the view lifecycle ends, so the
        // button stops referencing the fragment after the view is gone.
        viewLifecycleOwner.disposableHandle {
            viewBinding.primaryButton.setOnClickListener {
                // Toggles between Files and Directories, and any other view method is ignored.
                when (viewModel.state.value.viewMethod) {
                    SourceType.Directories -> onMethodSelected(SourceType.Files)
                    SourceType.Files -> onMethodSelected(SourceType.Directories)
                    else -> {}
                }
            }
            object : Disposable2 {
                override fun onDispose() {
                    viewBinding.primaryButton.setOnClickListener(null)
                }
            }
        }

        // A back press is consumed only inside a directory, where it returns true and opens the
        // root. At the root it returns false, so default back handling goes ahead.
        addBackPressedCallback {
            if (viewModel.state.value.selectedDirectory == null) false
            else true.also { viewModel.openRoot() }
        }

        launchInViewLifecycle {
            viewModel.state
                .onEach { state ->
                    updateTitle(state.selectedDirectory)

                    // The button names the mode it switches to: in Directories mode it shows
                    // photos, otherwise it shows folders.
                    with (viewBinding.primaryButton) {
                        if (state.viewMethod == SourceType.Directories) {
                            icon = ContextCompat.getDrawable(context, DrawableRes.ic_photos)
                            text = context.getString(StringRes.photos)
                        } else {
                            icon = ContextCompat.getDrawable(context, DrawableRes.ic_folder)
                            text = context.getString(StringRes.directories)
                        }
                    }

                }.launchIn(this)

            // In single-selection mode, selectAll is called once exactly one url is selected. A
            // null set or any other size does nothing.
            if (isSingleSelection()) {
                viewModel.state.map { it.selectedUrls }
                    .onEach { urls ->
                        if (urls?.size == 1) viewModel.selectAll()
                    }.launchIn(this)
            }
        }
    }

    /**
     * Returns false without a request when requiresPermission is off. Otherwise it sets up a
     * request and returns true, which tells onViewCreated that the refresh is left to the
     * completion listener.
     */
    private fun requestMediaPermissions(): Boolean {
        if (!(Builder::class.java.newInstance().fromBundle(arguments) as Builder).requiresPermission) return false

        val permissions = when {
            // Android 13 and later split media reading into separate image and video permissions,
            // so both are requested there.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
            else -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        val request = PermissionRequestFactory.create(this, permissions, optionalPartialResults = true).apply {
            addCompletionListener(object : SearchController.CompletionListener {
                override fun onComplete() {
                    // Switches back to the content child before reloading, so a permission screen
                    // shown earlier disappears.
                    viewBinding.animator.displayedChild = 0
                    viewModel.refresh()
                }
            })
            setResultListener(object : SearchController.ResultListener {
                override fun onResults(perms: List<String>, isOptional: Boolean) {
                    // Whenever results are reported here, the permission screen is shown.
                    viewBinding.animator.displayedChild = 2
                }

                override fun isAllowed(perm: String) = false

                // Returns true right after starting the coroutine, before the dialog is answered.
                // Nothing is shown if createFragmentDialog returns null, and only the positive
                // button opens the app settings.
                override fun isBlocked(perm: String): Boolean {
                    // explain why the permission is needed and offer to open the app settings
                    lifecycleScope.launch {
                        val dialog = this@ImageGalleryFragment.createFragmentDialog(false) {
                            setMessage(getString(StringRes.requires_permission_gallery))
                        } ?: return@launch
                        val result = dialog.awaitDialogResult(
                            mapOf(DialogInterface.BUTTON_POSITIVE to getString(StringRes.goto_settings))
                        )
                        if (result != DialogInterface.BUTTON_POSITIVE) return@launch
                        activity?.openAppSettings()
                    }
                    return true
                }
            })
            // Inside apply, this is the request. The first request runs only when
            // shouldShowRequestPermissionRationale is set, and it waits for whenCreated if the
            // request is a LifecycleOwner. Otherwise the request starts only from the secondary
            // button.
            if ((Builder::class.java.newInstance().fromBundle(arguments) as Builder).shouldShowRequestPermissionRationale) when (this) {
                is LifecycleOwner -> disposableHandle {
                    whenCreated {
                        request()
                        object : Disposable2 {
                            override fun onDispose() {}
                        }
                    }
                }
                else -> request()
            }
            // Publishes the request for the view's lifetime, so loadImages and the secondary
            // button can reach it. Dispose clears both the field and the listener.
            viewLifecycleOwner.disposableHandle {
                permissionRequest = this@apply
                viewBinding.secondaryButton.setOnClickListener { permissionRequest?.request() }
                object : Disposable2 {
                    override fun onDispose() {
                        permissionRequest = null
                        viewBinding.secondaryButton.setOnClickListener(null)
                    }
                }
            }
        }
        return true
    }

    /**
     * GONE takes the app bar out of the layout completely, so the content can use its space.
     */
    fun setAppbarVisible(visible: Boolean) {
        viewBinding.appBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
