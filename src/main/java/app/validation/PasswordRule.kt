package app.validation

/** Checks a password and rates its strength. */
interface PasswordRule {
    suspend fun isStrongEnough(password: String): Result<Password>

    suspend fun validate(password: String): Result<Password> = isStrongEnough(password)
}
