/*
 * A ListOf subclass whose own class name gives these lists a separate stableId.
 */
package pl.fenrira.core.models

class ListOfBlacklistTheir(data: List<Any>) : ListOf<Any>(data)
