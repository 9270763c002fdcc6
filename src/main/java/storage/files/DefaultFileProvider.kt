package storage.files

import android.app.Application
import app.callbacks.ImageSourceFactory
import pl.fenrira.core.models.AbstractImage
import pl.fenrira.core.utils.interfaces.files.FileGetter
import imagefiles.ImageListFactory

class DefaultFileProvider(private val application: Application) : ImageListFactory {
    /**
     * The source from ImageSourceFactory is cast unchecked to FileGetter of AbstractImage.
     */
    override fun getFileGetter(clearData: Boolean): FileGetter<AbstractImage> {
        return ImageSourceFactory.createSource(application, clearData) as FileGetter<AbstractImage>
    }
}
