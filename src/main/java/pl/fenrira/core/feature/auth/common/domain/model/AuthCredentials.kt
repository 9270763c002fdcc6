/*
 * Models sign-in inputs as a sealed family tagged by a type string; password logins also expose
 * their fields as a parameter map.
 */
package pl.fenrira.core.feature.auth.common.domain.model

sealed class AuthCredentials(open val type : String) {

    data class Password(
        val login: String,
        val password: String
    ) : AuthCredentials("password") {

        val params = mapOf(
            "login" to login,
            "password" to password
        )

        override fun toString(): String {
            return "Password(login=$login, password=$password)"
        }

    }

    /**
     * Extended per provider, each subclass supplying its own tag and payload map.
     */
    abstract class ProviderCredentials(
        override val type: String,
        val data : Map<*, *>
    ) : AuthCredentials(type)
}
