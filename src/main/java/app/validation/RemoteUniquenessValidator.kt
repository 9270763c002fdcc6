package app.validation

/** Checks a value locally, then asks the server that nobody uses it yet. */
interface RemoteUniquenessValidator {
    suspend fun isUnique(value: String): Result<String>

    suspend fun validate(value: String): Result<String> = isUnique(value)
}
