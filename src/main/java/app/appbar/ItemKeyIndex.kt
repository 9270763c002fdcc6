/*
 * Keeps a two-way map between adapter positions and keys that keySelector takes from view holders.
 * The maps are fed by child attach and detach callbacks registered at construction, so only rows
 * attached since then appear. getItem returns the key stored for a position and indexOf the
 * position stored for a key.
 */
package app.appbar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.ui.interfaces.IndexedSource

class ItemKeyIndex(
        private val recyclerView: RecyclerView,
        private val clearOnDetach: Boolean,
        private val keySelector: (RecyclerView.ViewHolder) -> Any?,
) : IndexedSource {
    /**
     * Inverse of keyByPosition; trackAttached keeps the two in step so a key has one position and
     * a position one key.
     */
    private val positionByKey = HashMap<Any, Int>()

    private val keyByPosition = HashMap<Int, Any>()

    init {
        recyclerView.addOnChildAttachStateChangeListener(object: RecyclerView.OnChildAttachStateChangeListener{
            override fun onChildViewDetachedFromWindow(view: View) {
                trackDetached(view)
            }

            override fun onChildViewAttachedToWindow(view: View) {
                trackAttached(view)
            }
        })
    }

    override fun getItem(position: Int): Any? {
        return keyByPosition[position]
    }

    override fun indexOf(key: Any): Int {
        // -1 for a key never attached, or removed on detach.
        return positionByKey[key] ?: -1
    }

    private fun trackAttached(view: View) {
        val holder = recyclerView.findContainingViewHolder(view) ?: return

        val position = holder.absoluteAdapterPosition
        // -1 is RecyclerView.NO_POSITION, as for a holder whose item was removed; such views are
        // not recorded.
        if (position == -1) return

        val key = keySelector(holder) ?: return

        // A key that moves replaces its position, and the old position entry is dropped from
        // keyByPosition.
        val oldPosition = positionByKey.put(key, position)
        if (oldPosition != null && oldPosition != position && keyByPosition[oldPosition] == key) {
            keyByPosition.remove(oldPosition)
        }
        // Example: key "a" stored at 3 and reattached at 5, where "b" was: entry 3 is dropped, 5
        // now holds "a", and "b" leaves positionByKey because it still pointed to 5.
        val oldKey = keyByPosition.put(position, key)
        if (oldKey != null && oldKey != key && positionByKey[oldKey] == position) {
            positionByKey.remove(oldKey)
        }
    }

    private fun trackDetached(view: View) {
        // With clearOnDetach false, entries outlive their views, so lookups still answer for rows
        // scrolled off screen.
        if (!clearOnDetach) return

        val holder = recyclerView.findContainingViewHolder(view) ?: return

        val position = holder.absoluteAdapterPosition
        if (position == -1) return

        val key = keySelector(holder) ?: return

        positionByKey.remove(key)
        keyByPosition.remove(position)
    }
}
