/*
 * Wraps a plurals resource id, a quantity and format arguments as a TextProvider, resolved against
 * a Context only when getText is called.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import androidx.annotation.PluralsRes
import java.util.Objects

class PluralsResource(
    @PluralsRes private val resId: Int,
    private val quantity: Int,
    private val args: Array<Any?>
) : TextProvider {
    /**
     * Equality and hashCode ignore args, so two instances that differ only in format arguments
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PluralsResource
        if (resId != other.resId) return false
        if (quantity != other.quantity) return false
        return true
    }

    override fun hashCode(): Int = Objects.hash(resId, quantity)

    override fun getText(context: Context): CharSequence = context.resources.getQuantityString(resId, quantity, *args)

    override fun toString(): String =
        "PluralsResource(resId=$resId, quantity=$quantity, args=${args.contentToString()})"
}
