package app.ui.handlers

import android.view.View

/** The actions of an item's settings form: toggle, save, cancel, delete. */
interface ItemHandler {
    fun onToggle(view: View, checked: Boolean)
    fun onSave(view: View)
    fun onCancel(view: View)
    fun onDelete(view: View)
}
