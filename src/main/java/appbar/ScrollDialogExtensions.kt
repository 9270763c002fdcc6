/*
 * Top-level extensions that pass their receiver on to ScrollDialogHelper: attachScrollDialog hands
 * over the manager, the dialog and the list, and detachScrollDialog hands over only the list.
 */
package appbar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ScrollDialogHelper

/* Kotlin forms of ScrollDialogHelper's scroll-dialog calls. */

fun FragmentManager.attachScrollDialog(dialog: DialogFragment, recyclerView: RecyclerView) =
    ScrollDialogHelper.attachScrollDialog(this, dialog, recyclerView)

fun RecyclerView.detachScrollDialog() = ScrollDialogHelper.detachScrollDialog(this)
