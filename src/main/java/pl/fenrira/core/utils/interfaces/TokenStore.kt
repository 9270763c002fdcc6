/*
 * Keeps one token string in private SharedPreferences; both save methods write the "token" key,
 * and both check methods test only whether that key exists.
 */
package pl.fenrira.core.utils.interfaces

import android.app.Application
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import androidx.core.content.edit
import pl.fenrira.core.App

class TokenStore(application: Application) : RegisterErrorArgs, LocalDeviceManager {
    /**
     * The file name comes from App.tagFor on the interface class, not on this class.
     */
    private val prefs: SharedPreferences =
        application.getSharedPreferences(
            App.tagFor(RegisterErrorArgs::class.java),
            MODE_PRIVATE
        )

    override fun hasToken(): Boolean {
        return prefs.contains("token")
    }

    override suspend fun saveToken(token: String?, tokenType: String?) {

        prefs.edit {
            // A null token removes the key, so hasToken then returns false.
            putString("token", token)
        }
    }

    override fun isRegistered(): Boolean = hasToken()

    override fun saveRegistration(token: String, platform: String) {
        prefs.edit { putString("token", token) }
    }

    companion object
}
