/*
 * Rebuilds the argument that holds a RegisterForm for a single-sign-on registration screen from a
 * Bundle, checking the key, then the type, then the value.
 */
package app.register

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm

data class RegisterSSOFragmentArgs(
        val registerForm: RegisterForm
): NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): RegisterSSOFragmentArgs {
            bundle.classLoader = RegisterSSOFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("registerForm")) {
                throw IllegalArgumentException("Required argument \"registerForm\" is missing and does not have an android:defaultValue")
            }
            // RegisterForm must be Parcelable or Serializable for a Bundle to hold it, and
            // otherwise the read fails with UnsupportedOperationException before any value is
            // fetched.
            if (!Parcelable::class.java.isAssignableFrom(
                            RegisterForm::class.java) && !Serializable::class.java.isAssignableFrom(
                            RegisterForm::class.java)) {
                throw UnsupportedOperationException(
                        RegisterForm::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The key may be present with a null value, which is rejected below because
            // registerForm is non-null.
            val __registerForm = bundle.get("registerForm") as RegisterForm?
            if (__registerForm == null) {
                throw IllegalArgumentException("Argument \"registerForm\" is marked as non-null but was passed a null value.")
            }
            return RegisterSSOFragmentArgs(__registerForm)
        }
    }
}
