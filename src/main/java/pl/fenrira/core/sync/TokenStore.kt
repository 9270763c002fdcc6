/*
 * Keeps an API access token in memory only, behind one process-wide instance created on the first
 * getOrCreate call. Reads, writes and release of the token all lock on the same object, so they
 * never overlap. The stored context is the application context of the one passed in.
 */
package pl.fenrira.core.sync

import android.content.Context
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

        @Synchronized
        fun getOrCreate(appContext: Context): TokenStore {
            // @Synchronized on the companion makes the check and the creation one step, so two
            // threads cannot build two instances.
            if (instance == null) {
                instance = TokenStore(appContext)
            }
            // Later calls return the first instance and ignore their context argument.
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
        // Returns null before the first setToken and after release.
        synchronized(lock) { return token }
    }

    override fun setToken(token: String) {
        // This replaces any earlier token. Nothing is persisted, so the token is lost when the
        // process ends.
        synchronized(lock) { this.token = token }
    }

    override fun release() {
        // This write is made under the lock used by getToken and setToken.
        synchronized(lock) { this.token = null }
    }

}
