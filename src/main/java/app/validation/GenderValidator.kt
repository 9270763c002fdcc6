/*
 * Accepts only the exact lowercase strings "m" or "f"; anything else fails, including uppercase or
 * empty input.
 */
package app.validation

internal object GenderValidator : GenderRule {
    override suspend fun validate(gender: String): Result<String> {
        return if (gender == "m" || gender == "f") Result.success(gender)
        else Result.failure(IllegalArgumentException("Gender must be specified"))
    }
}
