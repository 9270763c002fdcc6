/*
 * Base for MediaStore queries: subclasses supply the table URI, selection, column types and row
 * mapping, and resolve runs the query on the IO dispatcher with the caller's cancellation signal.
 */
package app.callbacks

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.ContentResolverCompat
import androidx.core.os.CancellationSignal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.mapCursorToList
import pl.fenrira.core.models.LocalImage
import kotlin.reflect.KClass

abstract class MediaQuery(private val context: Context) : Resolver {
    override suspend fun resolve(signal: CancellationSignal?) =
        withContext(Dispatchers.IO) {
            // The column map's keys form the projection; a null cursor yields an empty list, and
            // rows for which map returns null are dropped.
            ContentResolverCompat.query(resolver, contentUri(), columns.keys.toTypedArray(), selection(), null, null, signal)?.mapCursorToList(
                columns,
                this@MediaQuery::map
            )
        }?.filterNotNull() ?: emptyList()

    private val resolver: ContentResolver
        get() = context.contentResolver

    abstract val columns: Map<String, KClass<*>>

    abstract fun contentUri(): Uri
    abstract fun selection(): String?

    abstract fun map(row: Map<String, Any?>): LocalImage?
}
