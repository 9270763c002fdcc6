/*
 * Reads every row of the MediaStore images table, since there is no selection, and maps each row
 * to a LocalImage addressed by its content URI rather than by a file path.
 */
package app.callbacks

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import pl.fenrira.core.models.LocalImage
import kotlin.reflect.KClass

class ImagesQuery(context: Context) : MediaQuery(context) {
    override fun contentUri(): Uri = MediaStore.Images.Media.getContentUri("external")

    override fun selection(): String? = null

    override val columns: Map<String, KClass<*>> = mapOf(
        Pair(MediaStore.Images.Media._ID, Long::class),
        Pair(MediaStore.Images.Media.RELATIVE_PATH, String::class),
        Pair(MediaStore.Images.Media.DATE_MODIFIED, Long::class)
    )

    /**
     * An id of 42 gives the images external content URI with /42 appended, used both as the path
     * string and in setContent; a missing id falls back to -1. The third argument is false where
     * FilesQuery passes its is-video test.
     */
    override fun map(row: Map<String, Any?>) = LocalImage(
        ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ((row[MediaStore.Images.Media._ID] as? Long) ?: -1L)
        ).toString(),
        ((row[MediaStore.Images.Media._ID] as? Long) ?: -1L),
        false
    ).apply {
        setContent(
            ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ((row[MediaStore.Images.Media._ID] as? Long) ?: -1L)
            ),
            row[MediaStore.Images.Media.RELATIVE_PATH]?.let { Uri.parse(it as String) },
            (row[MediaStore.Images.Media.DATE_MODIFIED] as? Long) ?: -1L
        )
    }
}
