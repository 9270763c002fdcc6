package pl.fenrira.core.ui.helpers

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Shows the dialog tagged by its class name, once (see [DialogHelper.showDialogOnce]). */
fun FragmentManager.showDialogOnce(dialog: DialogFragment, replaceExisting: Boolean): Boolean =
    DialogHelper.showDialogOnce(this, dialog, replaceExisting)

/** The fragment shown under its class name's tag, if it is one. */
inline fun <reified T : Fragment> FragmentManager.findFragment(): T? = DialogHelper.findFragment(this, T::class.java)
