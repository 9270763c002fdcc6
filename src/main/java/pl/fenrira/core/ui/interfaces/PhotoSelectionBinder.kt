/*
 * Observes (photo, method) pairs and rebuilds per-photo resources when either changes. Each change
 * disposes every disposable from the previous pair, then runs all registered factories to create
 * new ones. A factory registered later only runs on the next change. close disposes everything and
 * forgets the factories.
 */
package pl.fenrira.core.ui.interfaces

import androidx.lifecycle.Observer
import java.io.Closeable
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ViewMethod
import pl.fenrira.core.utils.interfaces.Disposable

class PhotoSelectionBinder : Observer<Pair<Photo, ViewMethod>>, Closeable {
    private var currentPhoto: Photo? = null
    private var currentMethod: ViewMethod? = null
    private val factories: MutableList<(Photo, ViewMethod) -> Disposable?> = ArrayList()
    private val disposables: MutableList<Disposable> = ArrayList()

    override fun onChanged(value: Pair<Photo, ViewMethod>) {
        val photo = value.first
        val method = value.second
        // Photos are matched by id, so a new Photo instance with the same id and method is
        // ignored.
        if (currentPhoto != null && photo.id == currentPhoto!!.id && currentMethod == method) return
        if (disposables.size > 0) {
            for (disposable in disposables) {
                disposable.onDispose()
            }
            disposables.clear()
        }
        // Factories returning null contribute nothing to dispose.
        val disposables = factories.mapNotNull {
            it.invoke(photo, method)
        }
        this.disposables.addAll(disposables)
        currentPhoto = photo
        currentMethod = method
    }

    fun registerFactory(factory: (Photo, ViewMethod) -> Disposable?) {
        factories.add(factory)
    }

    override fun close() {
        for (disposable in disposables) {
            disposable.onDispose()
        }
        disposables.clear()
        factories.clear()
    }
}
