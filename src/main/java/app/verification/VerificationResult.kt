/*
 * Either success, carrying whether the result is verified, or failure, carrying an optional cause
 * and a message.
 */
package app.verification

sealed interface VerificationResult {

    class Successful(val isVerified: Boolean) : VerificationResult {
        override fun toString(): String {
            return "Successful(isVerified=$isVerified)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Successful) return false

            if (isVerified != other.isVerified) return false

            return true
        }

        override fun hashCode(): Int {
            return isVerified.hashCode()
        }
    }

    /**
     * The default message dereferences cause?.message with !!, so leaving out message when cause
     * is null or has no message throws NullPointerException at construction.
     */
    class Failed(
        val cause: Throwable?,
        val message: String = cause?.message!!
    ) : VerificationResult {
        override fun toString(): String {
            return "Failed(cause=$cause, message=$message)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failed) return false

            // Throwable does not override equals, so causes are compared by identity: two Failed
            // values wrapping separate but identical exceptions are unequal.
            if (cause != other.cause) return false
            if (message != other.message) return false

            return true
        }

        override fun hashCode(): Int {
            var result = cause?.hashCode() ?: 0
            result = 31 * result + message.hashCode()
            return result
        }
    }
}
