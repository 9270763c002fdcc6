package app.profile.menu

import app.menu2.MenuItem2

/** Receives the item chosen in a profile menu; returns true when it was handled. */
fun interface ItemSelectedListener {
    fun onItemSelected(item: MenuItem2): Boolean
}
