package app.profile.menu

import app.menu2.MenuItem2
import pl.fenrira.core.ui.interfaces.FeatureFilter

/**
 * [ItemSelectedListener] backed by a [FeatureFilter] dispatcher, typically the
 * fragment that shows the menu.
 */
class ItemSelectedDispatcher(private val dispatcher: FeatureFilter) :
    ItemSelectedListener {
    override fun onItemSelected(item: MenuItem2): Boolean = dispatcher.accept(item)
}
