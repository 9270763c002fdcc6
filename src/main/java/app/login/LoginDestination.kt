/*
 * Models the login screen's navigation and field-validation events as a sealed hierarchy. Each
 * event returns itself from peekContent. Companion builders create web-link events for two fixed
 * pages.
 */
package app.login

import pl.fenrira.core.models.ConsumableHandle

sealed class LoginDestination : ConsumableHandle<LoginDestination>() {
    override fun peekContent() = this

    class ResetPassword : LoginDestination()
    class Register : LoginDestination()

    class WebLink(val url: String) : LoginDestination()
    /**
     * Emitted by the view model's sign-in check when the login or password field is empty.
     */
    sealed class FieldError : LoginDestination() {
        class LoginMissing : FieldError()
        class PasswordMissing : FieldError()
    }

    companion object {
        @JvmStatic
        fun privacyPolicy() = WebLink(url = "https://android.community.example/polityka-prywatnosci")

        @JvmStatic
        fun termsOfService() = WebLink(url = "https://android.community.example/out/regulamin.php")
    }
}
