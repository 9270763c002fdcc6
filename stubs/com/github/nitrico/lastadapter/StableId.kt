// Stand-in for the LastAdapter library (com.github.nitrico.lastadapter, not served by any
// registry): an item that gives LastAdapter its stable id.
package com.github.nitrico.lastadapter

interface StableId {
    val stableId: Long
}
