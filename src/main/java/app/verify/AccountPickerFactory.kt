/*
 * Hands out a new account chooser bound to the given activity on each call.
 */
package app.verify

import androidx.fragment.app.FragmentActivity

class AccountPickerFactory(private val activity: FragmentActivity) : FragmentCallbacks {

    override fun create(): AccountSelector = AccountChooser(activity)
}
