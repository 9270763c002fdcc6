package app.integrity.data

import auth.IntegrityHelper
import auth.TokenHelper

/** Outcome of asking the device's integrity service for a proof to send with an email signup. */
sealed interface IntegrityResult {
    /** token: the kind of proof (the API's type_integrity); nonce: the proof itself (the API's token). */
    data class Success(val token: IntegrityHelper, val nonce: TokenHelper) : IntegrityResult

    data class Failure(val error: Throwable) : IntegrityResult
}
