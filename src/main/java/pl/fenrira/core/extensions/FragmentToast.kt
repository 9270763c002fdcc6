/*
 * Shows a toast with the error's message. A null error or message does nothing, while a fragment
 * without a context throws.
 */
package pl.fenrira.core.extensions

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showErrorToast(error: Throwable?, duration: Int = Toast.LENGTH_LONG) =
    error?.message?.let { message ->
        context?.let { Toast.makeText(it, message, duration).show()}?: throw IllegalArgumentException("Context is required!")
    }
