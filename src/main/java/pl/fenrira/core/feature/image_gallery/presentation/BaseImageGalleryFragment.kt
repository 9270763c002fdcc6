/*
 * Renders a view model's gallery state in a dialog as a grid, either of directories or of images,
 * and turns user actions into view model events. onViewCreated collects state and calls
 * populateDirectories (2 columns) or loadImages (3 columns by default). Both feed displayImages,
 * which hands the items to the ItemsCallback dispatcher and suspends until it is resumed. A
 * SelectAll event publishes the URLs as a fragment result and closes the dialog. Subclasses supply
 * the layout, view model, RecyclerView and MultiSelect, and must assign dispatcher before the
 * first state is rendered, because displayImages reads this lateinit field.
 */
package pl.fenrira.core.feature.image_gallery.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import ui.decoration.GridSpacingDecoration
import app.gallery.ImageGalleryUiState
import app.gallery.SourceType
import app.gallery.sortedContent
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import app.profile.menu.AddPhotosMenuBuilder
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.models.AbstractDirectory
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.models.LocalDirectory
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.OrderBy
import pl.fenrira.core.models.UIDirectory
import pl.fenrira.core.models.UIImage
import pl.fenrira.core.ui.interfaces.dispatch
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.MultiSelect
import pl.fenrira.core.utils.interfaces.asFlow
import app.recycler.ItemsCallback
import app.recycler.ResumeAction

abstract class BaseImageGalleryFragment(
    @LayoutRes layout: Int,
) : DialogFragment(layout) {

    /**
     * Assigned in onViewCreated from provideSelection and provideList, so they are only read while
     * a view exists.
     */
    private var selection by autoClearedValue<MultiSelect<Any>>()
    private var list by autoClearedValue<RecyclerView>()

    /**
     * Remembers the decoration that displayImages added, so that the next grid rebuild can remove
     * it. Without this, spacing decorations would pile up on each span change.
     */
    private var lastItemDecorator: RecyclerView.ItemDecoration? = null

    protected lateinit var dispatcher: ItemsCallback

    protected abstract val viewModel: ImageGalleryViewModel

    protected abstract fun provideList(): RecyclerView
    protected abstract fun provideSelection(): MultiSelect<Any>


    /**
     * Populate adapter with directories
     */
    protected open suspend fun populateDirectories(state: ImageGalleryUiState) {
        val items = state.directories.map(::UIDirectory)
        // Converts 16dp to pixels; for example, a density of 2.5 gives 40 px of spacing between
        // directory cells.
        val decorator = GridSpacingDecoration((resources.displayMetrics.density * 16).roundToInt())
        displayImages(list, 2, decorator, items)
    }

    /**
     * Populate adapter with images
     * @param displayType span count of the grid
     */
    protected open suspend fun loadImages(
        state: ImageGalleryUiState,
        displayType: Int = 3
    ) {
        // Sorting runs off the main thread. A null result returns early and leaves the list as it
        // was.
        val images = withContext(Dispatchers.Default) {
            state.sortedContent(OrderBy.DESC)
        } ?: return

        // When selectedUrls is null, every image is marked unselected.
        val uiItems = images.map { image ->
            UIImage(
                image,
                state.selectedUrls?.contains(image.url) ?: false
            )
        }

        val decorator =
            GridSpacingDecoration((resources.displayMetrics.density * 2).roundToInt(), edgeFlags = 6)
        displayImages(list, displayType, decorator, uiItems)
    }

    private suspend fun displayImages(
        view: RecyclerView,
        spanCount: Int,
        decorator: RecyclerView.ItemDecoration,
        uiItems: List<Any>
    ) {
        // The grid is rebuilt only if there is no layout manager or if the span count changes. For
        // example, going from directories (2) to files (3) rebuilds it, while later file states
        // with 3 columns keep the same manager and decoration. A manager that is not a
        // GridLayoutManager is never replaced.
        var resetSuccess = false
        if (view.layoutManager == null ||
            (view.layoutManager is GridLayoutManager && (view.layoutManager as GridLayoutManager).spanCount != spanCount)
        ) {
            // Detaches the old manager and decoration on the main thread before the new items are
            // submitted.
            withContext(Dispatchers.Main.immediate) {
                view.layoutManager = null
                lastItemDecorator?.run {
                    view.removeItemDecoration(this)
                    lastItemDecorator = null
                }
            }
            resetSuccess = true
        }

        // Suspends this collector until the continuation wrapped in ResumeAction is resumed by the
        // dispatcher. If it is never resumed, the state collector stops processing further states.
        suspendCoroutine<Unit> {
            dispatcher.onItems(uiItems, ResumeAction(it))
        }

        if (resetSuccess) {
            withContext(Dispatchers.Main.immediate) {
                // Checked again after the suspension, so a manager set in the meantime is kept.
                // Only then is the decoration added and recorded.
                if (view.layoutManager == null) {
                    view.addItemDecoration(decorator).also {
                        lastItemDecorator = decorator
                    }

                    view.layoutManager = GridLayoutManager(
                        view.context,
                        spanCount
                    )
                }
            }
        }
    }

    private fun sendSelectedResult(images: List<AbstractImage>) {
        // The parent receives the URL list under "selected_items" for the "file_upload" request
        // key.
        setFragmentResult("file_upload", bundleOf("selected_items" to images.map { it.url }))
        dismissDialog()
    }

    open fun onMethodSelected(method: SourceType) {
        // Choosing the method that is already active does nothing.
        if (viewModel.state.value.viewMethod == method) return

        val activeDirectory = viewModel.state.value.selectedDirectory
        when (method) {
            SourceType.Files -> {
                // Files with no selected directory falls back to the emptyDirectory placeholder;
                // every other source type clears the directory by passing null.
                if (activeDirectory == null) {
                    openDirectory(emptyDirectory)
                } else {
                    openDirectory(activeDirectory)
                }
            }

            else -> {
                openDirectory(null)
            }
        }
    }

    private fun openDirectory(activeDirectory: AbstractDirectory<out AbstractImage>?) {
        viewModel.handleEvent(
            ImageGalleryEvent.DirectorySelected(activeDirectory)
        )
    }

    fun dismissDialog() {
        // Dismisses only when a dialog exists. Using dismissAllowingStateLoss avoids an exception
        // if state has already been saved.
        if (dialog == null) return
        dismissAllowingStateLoss()
    }

    open fun ensureTakePhotoItem() {
        // dispatch returns false when no handler takes the action; the failure is reported and not
        // thrown.
        if (!dispatch(
                AddPhotosMenuBuilder.PhotoUploadAction.TakePhotoAction
            )
        ) {
            ErrorReporter.report(IllegalStateException("`TakePhoto` MenuItemDispatcher not found"))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = provideList()
        selection = provideSelection()

        // Each collector is started with launchIn(this), so all four run side by side in this
        // scope.
        launchRepeatOnViewLifecycle {
            // Because loadImages and populateDirectories suspend, a new state waits until the
            // previous render finishes. Switching to directories clears the selection before
            // drawing.
            viewModel.state.onEach { state ->
                when (state.viewMethod) {
                    SourceType.Files -> loadImages(state)
                    SourceType.Directories -> {
                        selection.clearSelection()
                        populateDirectories(state)
                    }

                    else -> {}
                }
            }.launchIn(this)

            viewModel.eventsFlow.onEach { event ->
                when (event) {
                    is ImageGalleryEvent.SelectAll -> sendSelectedResult(event.urls.map { LocalImage(it) })
                    is ImageGalleryEvent.NavigateBack -> ensureTakePhotoItem()
                    is ImageGalleryEvent.ErrorEvent -> {
                        // A missing context throws, which ends this events collector.
                        val ctx = context ?: throw IllegalArgumentException("Context is required!")
                        event.text.getText(requireContext())?.let {
                            Toast.makeText(
                                ctx,
                                it,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    else -> {}
                }
            }.launchIn(this)

            // selected images of the current state, recomputed when the selected urls change
            viewModel.state.distinctUntilChangedBy { state -> state.selectedUrls }.map { state ->
                val urls = state.selectedUrls ?: return@map emptyList()
                state.sortedContent()?.filter { image -> image.url in urls } ?: emptyList()
            }.launchIn(this)

            // Every change to the selection is forwarded as FilterChanged, with the selected items
            // cast to a list of strings.
            selection.asFlow().onEach { multiselect ->
                viewModel.handleEvent(ImageGalleryEvent.FilterChanged(multiselect.toList() as List<String>))
            }.launchIn(this)
        }
    }

    companion object {
        @JvmStatic
        protected val diffCallback: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
            // Directories compare by data. Images compare by URL and selected flag, so toggling
            // the selection rebinds only that cell.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is UIDirectory<*> && newItem is UIDirectory<*>) {
                    oldItem.data == newItem.data
                } else if (oldItem is UIImage<*> && newItem is UIImage<*>) {
                    oldItem.data.url == newItem.data.url && oldItem.selected == newItem.selected
                } else {
                    false
                }
            }

            // Items of different kinds never match, so switching between directories and images
            // replaces every row.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is UIDirectory<*> && newItem is UIDirectory<*>) {
                    oldItem.stableId == newItem.stableId
                } else if (oldItem is UIImage<*> && newItem is UIImage<*>) {
                    oldItem.stableId == newItem.stableId
                } else {
                    false
                }
            }
        }

        /**
         * Placeholder passed by onMethodSelected when Files is chosen with no active directory.
         */
        private val emptyDirectory: AbstractDirectory<out AbstractImage> = LocalDirectory(0L, "", "", null, null)
    }
}
