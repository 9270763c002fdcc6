/*
 * Wraps a given array of enum constants in a list view.
 */
package enumentries

object EnumUtils {

    fun of(entries: Array<out Enum<*>>): EnumLookup {
        return EnumEntriesList(entries)
    }

}
