// Stand-in for the LastAdapter library (com.github.nitrico.lastadapter, not served by any
// registry): picks the row type for an item when the adapter has a handler.
package com.github.nitrico.lastadapter

interface TypeHandler {
    /** The type for [item] at [position]; null lets the adapter use its class map. */
    fun getItemType(item: Any, position: Int): AbsType<*>?
}
