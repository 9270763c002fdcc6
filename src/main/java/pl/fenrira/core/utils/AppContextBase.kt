/*
 * Collects the rows of a screen in order and hands them out as one list. list, multi, single and
 * header each append to items and, for a non-empty key, record in ranges where that key's entry
 * starts. indexOf reads those start positions, so it only answers for keys added since the last
 * build. build returns a copy of the rows and empties both collections, which starts the next
 * round. A key used twice keeps only the entry from its later call.
 */
package pl.fenrira.core.utils

import android.content.Context
import pl.fenrira.core.extensions.truncateToListOf
import pl.fenrira.core.models.ListOf
import pl.fenrira.core.models.MoreData
import pl.fenrira.core.utils.interfaces.KeyedItem

open class AppContextBase(private val context: Context, private val allowEmpty: Boolean) {

    /**
     * Wraps one truncated chunk of a list together with its key, so the row can be told apart by
     * key.
     */
    private class KeyedList(override val key: Any, data: List<Any>) : ListOf<Any>(data), KeyedItem

    /**
     * Default more-row builder for list: invoking it throws IllegalStateException, so a list whose
     * truncation asks for a more row needs its own moreBuilder.
     */
    private object ListBuilderUnimplemented: Function3<Context, Any, Int, MoreData> {
        override fun invoke(p1: Context, p2: Any, p3: Int): MoreData {
            throw IllegalStateException("Not implemented yet!")
        }
    }

    private val items: MutableList<Any> = mutableListOf()
    // key -> position of the entry in items (index) and the number of rows it stands for (value)
    private val ranges: HashMap<String, IndexedValue<Int>> = HashMap()

    fun build(): List<Any> {
        val items = this.items.toList()
        ranges.clear()
        this.items.clear()
        return items
    }

    fun header(key: String = "", builder: (Context, MutableList<Any>) -> Any): AppContextBase {
        return single(key, builder)
    }

    fun list(
        values: List<Any>,
        key: String = "",
        limit: Int = Int.MAX_VALUE,
        moreBuilder: (Context, Any, Int) -> MoreData = ListBuilderUnimplemented
    ): AppContextBase {
        // When allowEmpty is false, an empty values list adds no row and records no key.
        if (allowEmpty || values.isNotEmpty()) {
            if (key != "") {
                ranges[key] = IndexedValue(items.size, 2)
            }
            // The whole list becomes a single entry in items, whereas multi adds each value as its
            // own entry.
            items.add(
                values
                    .truncateToListOf(limit,
                        dotValue = { contents ->
                            KeyedList(key, contents)
                        },
                        moreValue = { lastItem, count ->
                            moreBuilder(context, lastItem, count)
                        }
                    )
            )
        }
        return this
    }

    fun multi(values: List<Any>, key: String = ""): AppContextBase {
        if (allowEmpty || values.isNotEmpty()) {
            if (key != "") {
                ranges[key] = IndexedValue(items.size, values.size + 1)
            }
            items.addAll(values)
        }
        return this
    }

    fun single(key: String = "", builder: (Context, MutableList<Any>) -> Any): AppContextBase {
        if (key != "") {
            ranges[key] = IndexedValue(items.size, 1)
        }
        // The builder gets the live items list, so it can read (or change) the rows added so far.
        items += builder(context, items)
        return this
    }


    fun indexOf(key: String): Int {
        val navigator = ranges[key] ?: return -1
        return navigator.index
    }

    companion object

}
