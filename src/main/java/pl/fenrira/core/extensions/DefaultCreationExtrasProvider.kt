/*
 * A function object that reads the fragment's default creation extras anew on every call, not once
 * at construction.
 */
package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultCreationExtrasProvider(private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return fragment.defaultViewModelCreationExtras
    }
}
