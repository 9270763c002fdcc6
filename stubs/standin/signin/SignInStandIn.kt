/*
 * The setting of the stand-ins in this package, which stand in for services that need Play services or
 * Facebook on the device and their makers' servers, none of which can be had here: Google's sign-in
 * (CredentialStandIn), Facebook's log-in screen (FacebookLoginStandIn) and Play services' availability
 * check (PlayServicesStandIn). With the system property signin.standin "true" (start() sets it), the app
 * gets them where it makes those services; unset, the real services stay. unsignedJwt makes the tokens
 * both sign-ins answer with.
 */
package standin.signin

import android.util.Base64
import org.json.JSONObject
import standin.StandInSetting

object SignInStandIn : StandInSetting("signin.standin")

/** An unsigned JWT of [claims], to which an [email] adds itself and, as given_name, its first word. */
fun unsignedJwt(claims: JSONObject, email: String?): String {
    email?.let { claims.put("email", it).put("given_name", it.substringBefore('@').split(Regex("[^\\p{L}]+")).first().replaceFirstChar(Char::uppercase)) }
    return listOf("""{"alg":"none","typ":"JWT"}""", claims.toString()).joinToString(".", postfix = ".") {
        Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
