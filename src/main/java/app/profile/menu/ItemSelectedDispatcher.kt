package app.profile.menu

import pl.fenrira.core.ui.interfaces.FeatureFilter

/**
 * [ItemSelectedListener] backed by a [FeatureFilter] dispatcher, typically the
 * fragment that shows the menu.
 */
class ItemSelectedDispatcher(private val dispatcher: FeatureFilter) :
    ItemSelectedListener
