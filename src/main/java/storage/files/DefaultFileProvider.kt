/*
 * Implements ImageListFactory by passing the application and the includeVideo flag through to
 * ImageSourceFactory.createSource on each call.
 */
package storage.files

import android.app.Application
import app.callbacks.ImageSourceFactory
import app.callbacks.Resolver
import imagelist.ImageListFactory

class DefaultFileProvider(private val application: Application) : ImageListFactory {
    override fun create(includeVideo: Boolean): Resolver {
        return ImageSourceFactory.createSource(application, includeVideo)
    }
}
