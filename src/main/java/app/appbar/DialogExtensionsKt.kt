package app.appbar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/*
 * Kotlin forms of ScrollDialogHelper's calls: a dialog is added under its class name, one per class.
 */

fun FragmentManager.showDialogOnce(dialog: DialogFragment, replaceExisting: Boolean = false): Boolean =
    ScrollDialogHelper.showDialogOnce(this, dialog, replaceExisting)

fun FragmentManager.showDialog(dialog: DialogFragment, replaceExisting: Boolean = false): Boolean =
    showDialogOnce(dialog, replaceExisting)

fun FragmentManager.showOnce(dialog: DialogFragment, replaceExisting: Boolean = false): Boolean =
    showDialogOnce(dialog, replaceExisting)

/** Creates a dialog of the class with its no-argument constructor and shows it; returns it. */
fun <T : DialogFragment> FragmentManager.showDialogOf(clazz: Class<T>): T =
    clazz.getDeclaredConstructor().newInstance().also { showDialogOnce(it) }

fun <T : Fragment> FragmentManager.findProvidedFragment(clazz: Class<T>): T? =
    findFragmentByTag(clazz.name)?.takeIf { clazz.isInstance(it) }?.let { clazz.cast(it) }

fun <T : DialogFragment> FragmentManager.findDialog(clazz: Class<T>): T? = findProvidedFragment(clazz)

inline fun <reified T : DialogFragment> FragmentManager.findDialog(): T? = findDialog(T::class.java)
