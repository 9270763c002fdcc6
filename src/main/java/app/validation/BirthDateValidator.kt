package app.validation

/** Checks a birth date and gives it back when the age is allowed. */
interface BirthDateValidator {
    suspend fun validate(birthDate: String): Result<String>
}
