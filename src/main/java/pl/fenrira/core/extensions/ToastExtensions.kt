package pl.fenrira.core.extensions

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** Shows the message as a long toast in this fragment's context. */
fun Fragment.toastLong(message: CharSequence?) = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

fun Fragment.toastLong(@StringRes resId: Int) = Toast.makeText(requireContext(), resId, Toast.LENGTH_LONG).show()
