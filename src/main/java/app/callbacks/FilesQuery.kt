/*
 * Queries the shared MediaStore files table for images, and for videos too when includeVideos is
 * set, and turns each row into a LocalImage with its file path, id, video flag and modification
 * time.
 */
package app.callbacks

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import pl.fenrira.core.models.LocalImage
import kotlin.reflect.KClass

class FilesQuery(context: Context, private val includeVideos: Boolean) : MediaQuery(context) {
    override fun contentUri(): Uri = MediaStore.Files.getContentUri("external")

    override val columns: Map<String, KClass<*>> = mapOf(
        Pair(MediaStore.Files.FileColumns._ID, Long::class),
        Pair(MediaStore.Files.FileColumns.DATA, String::class),
        Pair(MediaStore.Files.FileColumns.MEDIA_TYPE, Int::class),
        Pair(MediaStore.Files.FileColumns.DATE_MODIFIED, Long::class)
    )

    /**
     * With includeVideos false the selection is only the image clause; with true, " OR " plus the
     * video clause is appended, giving "type = image OR type = video".
     */
    override fun selection(): String = "${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}" + ("${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}".takeIf { includeVideos }?.let(" OR "::plus) ?: "")

    override fun map(row: Map<String, Any?>) = LocalImage(
        row[MediaStore.Files.FileColumns.DATA].toString(),
        (row[MediaStore.Files.FileColumns._ID] as? Long) ?: -1L,
        (row[MediaStore.Files.FileColumns.MEDIA_TYPE] as? Int)?.let {
            // The third argument is true only for video rows; a missing or non-Int type counts as
            // not video.
            it == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        } ?: false
    ).apply {
        setContent(
            null, null,
            (row[MediaStore.Files.FileColumns.DATE_MODIFIED] as? Long) ?: -1L
        )
    }
}
