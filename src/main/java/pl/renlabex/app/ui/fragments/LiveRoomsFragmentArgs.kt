/*
 * Reads the live rooms screen's navigation arguments from a Bundle; a missing "userLogin" key
 * gives null, the same result as a stored null.
 */
package pl.renlabex.app.ui.fragments

import android.os.Bundle
import androidx.navigation.NavArgs

data class LiveRoomsFragmentArgs(val userLogin: String?) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveRoomsFragmentArgs {

            bundle.classLoader = LiveRoomsFragmentArgs::class.java.classLoader

            val userLogin: String? = if (bundle.containsKey("userLogin")) {
                bundle.getString("userLogin")
            } else {
                null
            }

            return LiveRoomsFragmentArgs(userLogin)
        }
    }
}
