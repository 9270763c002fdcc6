package app.validation

/** Checks that the regulations were accepted. */
interface RegulationsRule {
    suspend fun validate(accepted: Boolean): Result<Boolean>
}
