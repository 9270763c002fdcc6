package app.validation

/** Checks a birth date and gives it back when the age is allowed. */
interface BirthDateValidator {
    suspend fun validate(birthDateISO8601: String): Result<String>
}
