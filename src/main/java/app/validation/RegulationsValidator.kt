/*
 * Succeeds with true only when the flag is accepted; false gives an IllegalArgumentException
 * failure.
 */
package app.validation

internal object RegulationsValidator : RegulationsRule {
    override suspend fun validate(accepted: Boolean): Result<Boolean> {
        return if (accepted) Result.success(accepted)
        else Result.failure(IllegalArgumentException("Accepting regulations is required!"))
    }
}
