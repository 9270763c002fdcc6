/*
 * Builds navigation arguments from a Bundle; the single logout flag falls back to false when the
 * key is absent.
 */
package accountui

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountSettingsFragmentArgs(
    val logout: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountSettingsFragmentArgs {
            bundle.classLoader = AccountSettingsFragmentArgs::class.java.classLoader
            // getBoolean would also give false for a missing key, so the check only makes that
            // default explicit.
            val logout = if (bundle.containsKey("logout")) {
                bundle.getBoolean("logout")
            } else {
                false
            }
            return AccountSettingsFragmentArgs(logout)
        }
    }
}
