/*
 * Reads every row of the MediaStore video table and maps each to a LocalImage addressed by its
 * content URI and flagged as video; the factory builds it only on Android 10 and later, where
 * RELATIVE_PATH exists.
 */
package app.callbacks

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import pl.fenrira.core.models.LocalImage
import kotlin.reflect.KClass

class VideosQuery(context: Context) : MediaQuery(context) {
    override fun contentUri(): Uri = MediaStore.Video.Media.getContentUri("external")

    override fun selection(): String? = null

    override val columns: Map<String, KClass<*>> = mapOf(
        Pair(MediaStore.Video.Media._ID, Long::class),
        Pair(MediaStore.Video.Media.RELATIVE_PATH, String::class),
        Pair(MediaStore.Video.Media.DATE_MODIFIED, Long::class)
    )

    /**
     * An id of 7 gives the video external content URI with /7 appended, used as the path string
     * and in setContent; a missing id falls back to -1, and a null relative path stays null.
     */
    override fun map(row: Map<String, Any?>) = LocalImage(
        ContentUris.withAppendedId(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            ((row[MediaStore.Video.Media._ID] as? Long) ?: -1L)
        ).toString(),
        ((row[MediaStore.Video.Media._ID] as? Long) ?: -1L),
        true
    ).apply {
        setContent(
            ContentUris.withAppendedId(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                ((row[MediaStore.Video.Media._ID] as? Long) ?: -1L)
            ),
            row[MediaStore.Video.Media.RELATIVE_PATH]?.let { Uri.parse(it as String) },
            (row[MediaStore.Video.Media.DATE_MODIFIED] as? Long) ?: -1L
        )
    }
}
