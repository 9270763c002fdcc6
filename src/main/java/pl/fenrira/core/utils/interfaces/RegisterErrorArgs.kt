package pl.fenrira.core.utils.interfaces

/** Keeps the sign-in token. */
interface RegisterErrorArgs {
    fun hasToken(): Boolean

    suspend fun saveToken(token: String?, tokenType: String?)
}
