/*
 * Adapts the platform multiple-content picker to a MediaType input: the wrapped contract builds
 * the intent, which is widened to any type and narrowed by the MIME-type extra, and its result
 * list is returned unchanged.
 */
package pl.fenrira.core.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import java.io.Serializable

class ImagePickContract(private val allowMultiple:Boolean) : ActivityResultContract<MediaType, List<@JvmSuppressWildcards Uri?>>() {

    private val contract = ActivityResultContracts.GetMultipleContents()

    override fun createIntent(context: Context, input: MediaType): Intent {
        // Every MediaType other than ImagesOnly asks for both images and videos.
        val mimeTypes = when (input) {
            is MediaType.ImagesOnly -> arrayOf("image/*")
            else -> arrayOf("image/*", "video/*")
        }

        return contract.createIntent(context, "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes as Serializable)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri?> {
        return contract.parseResult(resultCode, intent)
    }
}
