package app.validation

/** Checks the form of a login. */
interface LoginRule {
    suspend fun isValid(login: String): Result<String>

    suspend fun validate(login: String): Result<String> = isValid(login)
}
