package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import pl.fenrira.core.R
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import java.io.Serializable
import s2.t_2

abstract class LoginFragmentDirections {
    companion object {
        fun actionLoginNowToRegisterNow(form: RegisterForm?): t_2 = ActionLoginNowToRegisterNow(form)
    }

    private data class ActionLoginNowToRegisterNow(
        val form: RegisterForm?
    ) : t_2 {
        override fun a(): Int = R.id.action_login_now_to_register_now
        /**
         * A null form is still written under "form" as a null value.
         */
        override fun b(): Bundle {
            val bundle = Bundle()
            if (Parcelable::class.java.isAssignableFrom(RegisterForm::class.java)) {
                bundle.putParcelable("form", form as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(RegisterForm::class.java)) {
                bundle.putSerializable("form", form as Serializable?)
            }
            return bundle
        }
    }
}
