package wk

/** Holds the session token that the API calls carry; release forgets it. */
interface ApiService {
    fun getToken(): String?

    fun setToken(token: String)

    fun release()
}
