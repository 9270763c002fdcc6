/*
 * Models sign-in outcomes where the user must register first. Each variant is Parcelable so it can
 * be passed between Android components, and it carries the tokens from a Google, Facebook or
 * Huawei sign-in.
 */
package pl.fenrira.core.auth.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class SignInResult {
    sealed class RegistrationRequired : SignInResult(),
        Parcelable {

        @Parcelize
        data class Google(
            val idToken: String,
            val userId: String,
            val accessToken: String
        ) : RegistrationRequired() {
            /**
             * providerCode is declared in the class body, so Parcelize does not write it and
             * data-class equality ignores it. It is a fixed constant for each provider.
             */
            val providerCode: Int = 3
        }


        @Parcelize
        data class Facebook(
            val accessToken: String
        ) : RegistrationRequired() {
            val providerCode: Int = 2
        }


        @Parcelize
        data class Huawei(
            val idToken: String,
            val accessToken: String
        ) : RegistrationRequired() {
            val providerCode: Int = 4
        }
    }
}
