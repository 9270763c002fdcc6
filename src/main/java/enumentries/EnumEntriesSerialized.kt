/*
 * Serializes only the enum class; on reading, it rebuilds the entries list from that class's
 * constants.
 */
package enumentries

class EnumEntriesSerialized(entries: Array<out Enum<*>>) : java.io.Serializable {
    private val enumClass: Class<*> = entries::class.java.componentType

    private fun readResolve(): Any =
        EnumUtils.of(enumClass.enumConstants as Array<out Enum<*>>)
}
