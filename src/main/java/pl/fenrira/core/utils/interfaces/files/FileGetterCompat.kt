/*
 * Picks a media-listing FileGetter for the running Android version, sorts its results on
 * Dispatchers.IO, and passes the list to a callback. The lifecycle-aware executeMediaGetter first
 * registers an observer that cancels the query when its owner is destroyed. It then launches the
 * suspend overload once the owner is started. It also builds a permission request whose
 * permissions depend on whether the device runs API 33 or later.
 */
package pl.fenrira.core.utils.interfaces.files

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.core.os.CancellationSignal
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.CompositeFileGetter
import media.FileGetter
import media.ImageFileGetter
import media.LegacyFileGetter
import media.VideoFileGetter
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.utils.PermissionRequest
import pl.fenrira.core.utils.registerPermissionRequest

object FileGetterCompat {
    @JvmStatic
    fun getLocalImageGetter(context: Context, videos: Boolean): FileGetter<LocalImage> {
        val appContext = context.applicationContext

        // From Q (API 29), the ImageFileGetter and VideoFileGetter classes are used. When videos
        // are wanted, both are wrapped in CompositeFileGetter, with LocalImage.id passed as the
        // key function. Older versions use LegacyFileGetter.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!videos) ImageFileGetter(appContext)
            else CompositeFileGetter(
                arrayOf(ImageFileGetter(context), VideoFileGetter(context)),
                { localImage: LocalImage -> localImage.id }
            )
        } else LegacyFileGetter(appContext, videos)
    }

    suspend fun executeMediaGetter(
        context: Context,
        videos: Boolean,
        cancellationSignal: CancellationSignal,
        comparator: Comparator<LocalImage>,
        modifier: (List<LocalImage>) -> Unit
    ) {
        val list = getLocalImageGetter(context, videos)
            .getFiles(cancellationSignal)
            .run {
                // Only the sort moves to the IO dispatcher; getFiles runs on the calling context.
                // modifier runs back on the calling context after withContext returns.
                withContext(Dispatchers.IO) {
                    sortedWith(comparator)
                }
            }
        modifier(list)
    }

    fun executeMediaGetter(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        videos: Boolean,
        sort: Comparator<LocalImage>,
        action: (List<LocalImage>) -> Unit
    ) {
        // Nothing starts for an owner that is already destroyed. Its lifecycleScope is already
        // cancelled, and the observer would receive no events.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val cancellationSignal = CancellationSignal()
        // Cancels the pending query once the owner is destroyed
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    try {
                        cancellationSignal.cancel()
                    } catch (_: Exception) {
                    }
                    source.lifecycle.removeObserver(this)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // launchWhenStarted suspends the block while the owner is below STARTED. The coroutine is
        // cancelled with lifecycleScope on destroy, while cancellationSignal covers the query
        // itself.
        lifecycleOwner.lifecycleScope.launchWhenStarted {
            executeMediaGetter(context, videos, cancellationSignal, sort, action)
        }
    }

    fun createPermissionRequest(fragment: Fragment): PermissionRequest {
        // From API 33, separate image and video read permissions are requested. Below that, one
        // storage read permission covers both.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        return registerPermissionRequest(
            fragment,
            permissions,
            false
        )
    }
}
