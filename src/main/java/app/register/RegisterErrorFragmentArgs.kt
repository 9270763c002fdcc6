/*
 * Reads the one error-message argument for a registration error screen from a Bundle.
 */
package app.register

import android.os.Bundle
import androidx.navigation.NavArgs

data class RegisterErrorFragmentArgs(
        val errorMessage: String?
): NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): RegisterErrorFragmentArgs {
            bundle.classLoader = RegisterErrorFragmentArgs::class.java.classLoader
            // The key must exist, though its value may be null, and a missing key throws
            // IllegalArgumentException.
            if (!bundle.containsKey("errorMessage")) {
                throw IllegalArgumentException("Required argument \"errorMessage\" is missing and does not have an android:defaultValue")
            }
            val __errorMessage = bundle.getString("errorMessage")
            return RegisterErrorFragmentArgs(__errorMessage)
        }
    }
}
