package app.validation

/** Checks a text field and gives back the value to use. */
interface StringValidator {
    suspend fun validate(text: String): Result<String>
}
