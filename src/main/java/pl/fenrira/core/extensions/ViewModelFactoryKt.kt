/*
 * Wraps a lambda as a ViewModelProvider.Factory whose create calls it and casts the result,
 * throwing ClassCastException if the class differs.
 */
package pl.fenrira.core.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun viewModelFactory(block: () -> ViewModel): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.cast(block()) as T
        }
    }
}
