package app.validation

/** Checks the chosen gender. */
interface GenderRule {
    suspend fun validate(gender: String): Result<String>
}
