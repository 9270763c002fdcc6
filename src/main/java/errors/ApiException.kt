package errors

/** An error the app's API answered with: its error code (numeric where the server sends a number) and message. */
class ApiException(val errorCode: String?, message: String?) : Exception(message) {
    val code: Int get() = errorCode?.toIntOrNull() ?: 0
}
