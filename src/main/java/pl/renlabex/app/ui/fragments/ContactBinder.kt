/*
 * Marks a bound contact row as selected when the binding's selection manager holds that contact's
 * key. Rows without an item or a manager are left unchanged.
 */
package pl.renlabex.app.ui.fragments

import com.github.nitrico.lastadapter.Holder
import pl.fenrira.core.databinding.ItemContactBinding
import pl.fenrira.core.utils.interfaces.SelectionKey

object ContactBinder : (Holder<ItemContactBinding>) -> Unit {
    override fun invoke(it: Holder<ItemContactBinding>) {
        val item = it.binding.item ?: return
        val tracker = it.binding.selectionManager ?: return
        it.binding.root.isSelected = tracker.isSelected(SelectionKey(item))
    }
}
