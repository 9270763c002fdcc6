/*
 * Builds the NavDirections for moving from login to registration, carrying an optional
 * RegisterForm under the key "form".
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import app.resources.ResourceIds
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import java.io.Serializable
import androidx.navigation.NavDirections

abstract class LoginFragmentDirections {
    companion object {
        fun actionLoginNowToRegisterNow(form: RegisterForm?): NavDirections = ActionLoginNowToRegisterNow(form)
    }

    private data class ActionLoginNowToRegisterNow(
        val form: RegisterForm?
    ) : NavDirections {
        override val actionId: Int = ResourceIds.action_login_now_to_register_now
        override val arguments: Bundle get() {
            val bundle = Bundle()
            // Parcelable is preferred over Serializable. A null form is stored as a null entry,
            // and if neither interface matches, no "form" entry is written.
            if (Parcelable::class.java.isAssignableFrom(RegisterForm::class.java)) {
                bundle.putParcelable("form", form as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(RegisterForm::class.java)) {
                bundle.putSerializable("form", form)
            }
            return bundle
        }
    }
}
