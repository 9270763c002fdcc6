/*
 * Supplies text from a string resource with format arguments, resolved against a Context only when
 * read. Equality and hashing follow the resource id and argument contents, so equal requests
 * compare equal.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import androidx.annotation.StringRes

class StringResource(
    @StringRes private val resId: Int,
    private val args: Array<Any>
) : TextProvider {
    /**
     * Equality and hash use resId and the contents of args.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check means subclasses never equal a StringResource.
        if (other?.javaClass != StringResource::class.java) return false
        other as StringResource
        return resId == other.resId && args.contentEquals(other.args)
    }

    override fun hashCode(): Int = 31 * resId + args.contentHashCode()

    /**
     * The args array is spread as format arguments for the resource string.
     */
    override fun getText(context: Context): CharSequence = context.getString(resId, *args)

    override fun toString(): String = "Resource(resId=$resId, args=${args.contentToString()})"
}
