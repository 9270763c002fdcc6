/*
 * Pairs a gender name with its display text; the name doubles as the key.
 */
package app.gender

import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.KeyedItem

data class GenderType(
    val name: String,
    val label: TextProvider,
) : KeyedItem {

    override val key: String
        get() = name
}
