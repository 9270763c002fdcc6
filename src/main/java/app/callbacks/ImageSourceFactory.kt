/*
 * Chooses the media resolver for the running Android version, and builds the storage permission
 * request that the query needs.
 */
package app.callbacks

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.utils.PermissionRequestFactory
import pl.fenrira.core.utils.SearchController

object ImageSourceFactory {
    @JvmStatic
    fun createSource(context: Context, includeVideos: Boolean): Resolver {
        val applicationContext = context.applicationContext

        // From Android 10 the per-type image and video tables are queried, merged by id when
        // videos are wanted; older versions use one files-table query filtered by type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (includeVideos) {
                DistinctImageSource(
                    ImagesQuery(context),
                    VideosQuery(context),
                    distinctBy = LocalImage::id
                )
            } else {
                ImagesQuery(applicationContext)
            }
        } else {
            FilesQuery(applicationContext, includeVideos)
        }
    }

    /**
     * From Android 13 read access is asked per media type, images and video together; before that
     * the single external storage read permission is asked.
     */
    fun storagePermission(fragment: Fragment): SearchController =
        PermissionRequestFactory.create(
            fragment,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            ) else listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            optionalPartialResults = false
        )
}
