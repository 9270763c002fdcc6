/*
 * Types the list of enum constants returned by EnumUtils.of.
 */
package enumentries

interface EnumLookup : List<Enum<*>>
