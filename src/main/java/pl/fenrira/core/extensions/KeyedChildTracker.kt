/*
 * Maps adapter positions to item keys, for selection, while row views are attached. The attach and
 * detach callbacks add and remove pairs in two maps that mirror each other. Each key comes from
 * keySelector applied to the row's binding. Rows that are not attached give null from getKey and
 * -1 from getPosition. onDispose unregisters the listener and clears both maps; after that, the
 * null recyclerView makes every callback return early.
 */
package pl.fenrira.core.extensions

import android.view.View
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.Holder
import pl.fenrira.core.utils.interfaces.Disposable2
import androidx.recyclerview.selection.ItemKeyProvider

/**
 * Keeps a mapping between adapter positions and item keys for the child views
 * that are currently attached to the RecyclerView.
 */
internal class KeyedChildTracker(
    recyclerView: RecyclerView,
    private val keySelector: (Any) -> Any?,
) : ItemKeyProvider<Any>(1), RecyclerView.OnChildAttachStateChangeListener, Disposable2 {

    private val positionToKey = ArrayMap<Int, Any>()
    private val keyToPosition = ArrayMap<Any, Int>()
    private var recyclerView: RecyclerView? = recyclerView

    init {
        recyclerView.addOnChildAttachStateChangeListener(this)
    }

    override fun getKey(position: Int): Any? = positionToKey.get(position)

    /**
     * -1 matches RecyclerView.NO_POSITION for a key with no attached row.
     */
    override fun getPosition(key: Any): Int = keyToPosition.get(key) ?: -1

    override fun onChildViewDetachedFromWindow(view: View) {
        val holder = recyclerView?.findContainingViewHolder(view) as? Holder<*> ?: return
        val pos = holder.bindingAdapterPosition
        val key = keySelector(holder.binding)
        // Rows without an adapter position or with a null key are skipped, so each stored pair can
        // be looked up both ways.
        if (pos != RecyclerView.NO_POSITION && key != null) {
            positionToKey.remove(pos)
            keyToPosition.remove(key)
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        val holder = recyclerView?.findContainingViewHolder(view) as? Holder<*> ?: return
        val pos = holder.bindingAdapterPosition
        val key = keySelector(holder.binding)
        if (pos != RecyclerView.NO_POSITION && key != null) {
            positionToKey.put(pos, key)
            keyToPosition[key] = pos
        }
    }

    override fun onDispose() {
        recyclerView?.removeOnChildAttachStateChangeListener(this)
        recyclerView = null
        keyToPosition.clear()
        positionToKey.clear()
    }
}
