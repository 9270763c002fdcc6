/*
 * On long press of a contact row, toggles that contact's selection at the row's adapter position.
 * Does nothing without a contacts presenter or an item.
 */
package pl.renlabex.app.ui.fragments

import com.github.nitrico.lastadapter.Holder
import pl.fenrira.core.databinding.ItemContactBinding

object ContactLongClickHandler : (Holder<ItemContactBinding>) -> Unit {
    override fun invoke(it: Holder<ItemContactBinding>) {
        val presenter = it.binding.presenter as? ContactsFragment.ContactsPresenterImpl ?: return
        val item = it.binding.item ?: return

        presenter.toggleSelection(item, it.adapterPosition)
    }
}
