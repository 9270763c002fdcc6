package pl.fenrira.core.sync

import android.content.Context
import pl.fenrira.core.models.Session
import wk.ApiService

/**
 * Przechowuje token w pamięci.
 */
class TokenStore (appContext: Context) : ApiService {

    // --------------------------------------------------------
    //  Instancja
    // --------------------------------------------------------

    companion object {

        // --------------------------------------------------------
        //  Instancja
        // --------------------------------------------------------

        private var instance : TokenStore? = null

        // --------------------------------------------------------
        //  Metody
        // --------------------------------------------------------

        fun getOrCreate(appContext: Context): TokenStore {
            // This check-then-create is not synchronized, so two threads calling it at the same
            // time can each build an instance.
            if (instance == null) {
                instance = TokenStore(appContext)
            }
            return instance!!
        }

    }

    // --------------------------------------------------------
    //  Instancja
    // --------------------------------------------------------

    /**
     * Kontekst aplikacji
     */
    private val context : Context = appContext.applicationContext

    /**
     * Blokada dostępu do tokena
     */
    private val lock = Unit

    /**
     * Token dostępu do API
     */
    private var token : String? = null

    // --------------------------------------------------------
    //  Tokeny
    // --------------------------------------------------------

    override fun getToken(): String? {
        // The lock is the shared Unit object, so this monitor is shared with any other code in the
        // process that synchronizes on Unit.
        synchronized(lock) { return token }
    }

    override fun setToken(token: String) {
        synchronized(lock) { this.token = token }
        // The API clients send the sid kept in the session preferences.
        Session.setNewSid(context, token)
    }

    override fun release() {
        // This write is made without the lock used by getToken and setToken.
        this.token = null
    }

}
