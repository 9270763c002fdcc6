/*
 * Caches cursor column indexes by name, so getColumnIndex calls Cursor.getColumnIndex only once
 * for each name until clear() is called.
 */
package pl.fenrira.core.ui.interfaces

import android.database.Cursor

class ColumnIndexCache {
    private val cache : HashMap<String,Int> = HashMap()

    /**
     * Not thread safe
     */
    fun getColumnIndex(cursor: Cursor, columnName: String): Int {
        return if (!cache.containsKey(columnName)) {
            val columnIndex = cursor.getColumnIndex(columnName)
            // A missing column's -1 is cached too. Entries are keyed by name only, so call clear()
            // before using this with a cursor whose columns differ.
            cache[columnName] = columnIndex
            columnIndex
        } else {
            cache[columnName]!!
        }
    }

    /**
     * Not thread safe
     */
    fun clear() { cache.clear() }

}
