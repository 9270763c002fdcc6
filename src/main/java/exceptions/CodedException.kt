package exceptions

/** An error that carries the API's error code beside its message. */
open class CodedException(val status: Int, cause: Throwable?, val code: String, message: String) : Exception(message, cause)
