package app.profile.menu

import app.menu2.MenuItem2

/** Listener of the chat and webcam menus: it keeps no item, so each goes on to the screens that accept it. */
object ChatActionTarget : ItemSelectedListener {
    override fun onItemSelected(item: MenuItem2): Boolean = false
}
