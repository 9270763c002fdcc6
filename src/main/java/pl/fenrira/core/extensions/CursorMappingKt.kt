/*
 * Reads every row of a Cursor into a list by building, for each row, a map from column name to a
 * value read as the requested class and passing that map to mapper. Column indexes come from a
 * ColumnIndexCache made per call, and use closes the cursor whether mapping ends or throws.
 */
package pl.fenrira.core.extensions

import android.database.Cursor
import kotlin.reflect.KClass
import pl.fenrira.core.ui.interfaces.ColumnIndexCache

inline fun <T> Cursor.mapCursorToList(
    columns: Map<String, KClass<*>>,
    crossinline mapper: (Map<String, Any?>) -> T
): List<T> {
    return use {
        // A closed or empty cursor gives an empty list, and use still runs its close on this early
        // return.
        if (isClosed || count == 0) return emptyList()
        val colsCache = ColumnIndexCache()
        val list = ArrayList<T>(count)
        moveToFirst()
        do {
            val result = HashMap<String, Any?>(columns.size)
            columns.forEach { column ->
                val index = colsCache.getColumnIndex(this, column.key)
                result[column.key] = when (column.value) {
                    Short::class -> if (!isNull(index)) getShort(index) else null
                    Int::class -> if (!isNull(index)) getInt(index) else null
                    Long::class -> if (!isNull(index)) getLong(index) else null
                    Double::class -> if (!isNull(index)) getDouble(index) else null
                    Float::class -> if (!isNull(index)) getFloat(index) else null
                    String::class -> if (!isNull(index)) getString(index) else null
                    ByteArray::class -> if (!isNull(index)) getBlob(index) else null
                    else -> {
                        // A class outside the seven listed aborts the whole mapping, and no list
                        // is returned.
                        throw IllegalArgumentException("No supported Class ${column.key} for ${column.value} column name")
                    }
                }
            }
            list += mapper(result)
        } while (moveToNext())
        colsCache.clear()
        list
    }
}
