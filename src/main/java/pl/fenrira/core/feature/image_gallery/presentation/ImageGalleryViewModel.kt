/*
 * Holds the image gallery's screen state in a StateFlow, and one-shot events in an unlimited
 * channel, for a UI to collect. refresh loads images from the Resolver on the IO dispatcher,
 * groups local images into directories and writes them into the state, sending an error event if
 * anything throws. openDirectory and handleEvent switch between the directory list and a single
 * directory's files. rootState and showSelectAllState are derived from the state and only
 * recompute while something collects them. selectAll and navigateBack emit events rather than
 * changing state.
 */
package pl.fenrira.core.feature.image_gallery.presentation

import android.os.Parcel
import androidx.core.os.CancellationSignal
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.gallery.ImageGalleryUiState
import app.gallery.SourceType
import app.gallery.toLocalDirectory
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.callbacks.Resolver
import pl.fenrira.core.models.AbstractDirectory
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.OrderBy
import pl.fenrira.core.ui.interfaces.fromThrowable

/**
 * startedViewMethod only sets the initial viewMethod, and the state starts with isLoading true
 * until a refresh finishes.
 */
class ImageGalleryViewModel(
    private val fileGetter: Resolver,
    startedViewMethod: SourceType,
) : ViewModel() {

    companion object {
        fun provideFactory(getter: Resolver, startedViewMethod: SourceType): ViewModelProvider.Factory =
            ViewModelFactoryImpl(getter, startedViewMethod)

        private class ViewModelFactoryImpl(
            private val getter: Resolver,
            private val startedViewMethod: SourceType
        ) : ViewModelProvider.Factory {
            // Each call builds a new view model from the same resolver and start mode. A
            // modelClass that ImageGalleryViewModel can't be cast to makes cast throw
            // ClassCastException.
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                modelClass.cast(ImageGalleryViewModel(getter, startedViewMethod))!!
        }
    }

    private val mutableState = MutableStateFlow(ImageGalleryUiState(isLoading = true,viewMethod = startedViewMethod))
    val state = mutableState.asStateFlow()

    /**
     * With UNLIMITED capacity, trySend only fails once the channel is closed. receiveAsFlow hands
     * each event to one collector, not to every collector.
     */
    private val events = Channel<ImageGalleryEvent>(Channel.UNLIMITED)
    val eventsFlow = events.receiveAsFlow()

    /**
     * Reads false until a collector subscribes, even when no directory is selected.
     */
    val rootState: StateFlow<Boolean> = state
        .map { it.selectedDirectory == null || it.selectedDirectory?.path.equals("") }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * With 3 directories and none selected this is true, and with one of them selected it is
     * false. With 1 directory it is true while nothing is selected and false once it is selected.
     * With 0 directories it is true.
     */
    val showSelectAllState: StateFlow<Boolean> = state
        .map {
            (it.directories.size != 1 || it.selectedDirectory != it.directories[0]) &&
                    (it.directories.size <= 1 || it.selectedDirectory == null)
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    fun handleEvent(event: ImageGalleryEvent) {
        // Events other than these two are ignored here. DirectorySelected makes the same state
        // change as openDirectory.
        when(event) {
            is ImageGalleryEvent.DirectorySelected -> {
                val directory = event.directory
                mutableState.update {
                    it.copy(
                        viewMethod = if (directory == null) SourceType.Directories else SourceType.Files,
                        selectedDirectory = directory
                    )
                }
            }

            is ImageGalleryEvent.FilterChanged -> {
                mutableState.update { it.copy(selectedUrls = event.selectedUrls) }
            }
            else -> {}
        }
    }

    /**
     * A null directory goes back to the directory list, and any other directory shows its files.
     */
    fun openDirectory(directory: AbstractDirectory<AbstractImage>?) {
        mutableState.update {
            it.copy(
                viewMethod = if (directory == null) SourceType.Directories else SourceType.Files,
                selectedDirectory = directory
            )
        }
    }

    fun openRoot() = openDirectory(null)

    fun navigateBack() {
        // trySend on the unlimited channel queues the event until a collector receives it,
        // so navigation requests are not lost.
        events.trySend(ImageGalleryEvent.NavigateBack)
    }

    fun selectAll() {
        // Nothing is sent when selectedUrls is null or empty, so a SelectAll event always carries
        // at least one URL.
        val list = state.value.selectedUrls ?: return
        if (list.isEmpty()) return
        events.trySend(ImageGalleryEvent.SelectAll(list))
    }

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                mutableState.update { it.copy(isLoading = true) }
                // The cast only checks that the result is a List. Any other type throws
                // ClassCastException, which is caught below and becomes an error event.
                val resolverFiles = fileGetter.resolve(CancellationSignal()) as List<AbstractImage>
                // When at least one LocalImage exists, only those are grouped and the other
                // resolved files are left out.
                val outGal = resolverFiles.filterIsInstance<LocalImage>()
                val directories: List<AbstractDirectory<out AbstractImage>> = when {
                    outGal.isNotEmpty() -> {
                        // Group local images by relative path, or by the parent folder of their URL
                        val localLists =
                            outGal.fold(mutableMapOf<String, MutableList<LocalImage>>()) { output, image ->

                                val key =
                                    image.relativePath?.toString() ?: image.url.substring(0, image.url.lastIndexOf('/'))

                                // With no relativePath and a url of "/pics/a.jpg", the key is
                                // "/pics". A url with no '/' makes substring throw, which ends in
                                // the catch below. The first image for a key starts a new list,
                                // and later images with that key are appended to it.
                                output[key]?.add(image) ?: run {
                                    output[key] = mutableListOf(image)
                                }
                                output
                            }.toMap()
                        // Directories keep the order in which each key first appeared, because
                        // mutableMapOf keeps insertion order.
                        localLists.map { Pair(it.key, it.value).toLocalDirectory(by = OrderBy.DESC) }
                    }

                    // Non-local files are shown as a single unnamed directory
                    resolverFiles.isNotEmpty() -> listOf(
                        object : AbstractDirectory<AbstractImage>("", "null", null, resolverFiles, resolverFiles.size) {
                            override fun describeContents(): Int {
                                return 0
                            }

                            override fun writeToParcel(dest: Parcel, flags: Int) {
                            }

                        })

                    else -> {
                        // With no files the directories already in state stay unchanged. The
                        // finally block still runs after this return.
                        mutableState.update { it.copy(isLoading = false) }
                        return@launch
                    }
                }
                mutableState.update {
                    it.copy(
                        directories = directories
                    )
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a cancelled refresh is not reported as an error
                // event.
                if (e is CancellationException) throw e
                val errorText = e.fromThrowable()
                // The error event is built from the exception text and sent to the events
                // channel.
                events.send(ImageGalleryEvent.ErrorEvent(errorText))
            } finally {
                // Clears loading after success, failure, the early return or cancellation.
                mutableState.update { it.copy(isLoading = false) }
            }
        }
    }

}
