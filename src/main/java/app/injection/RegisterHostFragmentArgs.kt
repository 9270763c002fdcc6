/*
 * Carries the optional registration form for the register host screen as navigation arguments and
 * rebuilds it from a Bundle.
 */
package app.injection

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm

data class RegisterHostFragmentArgs(
    val form: RegisterForm?
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RegisterHostFragmentArgs {
            // Sets the class loader so the Bundle can unmarshal the stored RegisterForm.
            bundle.classLoader = RegisterHostFragmentArgs::class.java.classLoader
            return RegisterHostFragmentArgs(
                if (bundle.containsKey("form")) {
                    // The check looks at the RegisterForm class, not the stored value. When the
                    // key is present, it gives the same outcome on every call.
                    if (Parcelable::class.java.isAssignableFrom(RegisterForm::class.java) || Serializable::class.java.isAssignableFrom(
                            RegisterForm::class.java
                        )
                    ) {
                        bundle.get("form") as RegisterForm?
                    } else {
                        throw UnsupportedOperationException(RegisterForm::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    // A missing key gives a null form instead of an error.
                    null
                }
            )
        }
    }
}
