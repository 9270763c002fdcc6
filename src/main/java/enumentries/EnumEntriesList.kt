/*
 * Presents an array of enum constants as a read-only list. contains and indexOf check only the
 * slot at the element's ordinal, so they take constant time. Serialization writes
 * EnumEntriesSerialized in place of this list.
 */
package enumentries

internal class EnumEntriesList(
    private val entries: Array<out Enum<*>>,
) : AbstractList<Enum<*>>(), EnumLookup, java.io.Serializable {

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)

    override val size: Int get() = entries.size

    private fun containsElement(element: Enum<*>): Boolean = entries.getOrNull(element.ordinal) == element

    override fun get(index: Int): Enum<*> {
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    override fun contains(element: Enum<*>): Boolean = containsElement(element)

    /**
     * An ordinal past the end, say 7 against five entries, gets null from getOrNull and returns
     * -1.
     */
    private fun indexOfElement(element: Enum<*>): Int = entries.getOrNull(element.ordinal).let { if (it == element) element.ordinal else -1 }

    private fun lastIndexOfElement(element: Enum<*>): Int = indexOf(element)

    override fun indexOf(element: Enum<*>): Int = indexOfElement(element)

    override fun lastIndexOf(element: Enum<*>): Int = lastIndexOfElement(element)
}
