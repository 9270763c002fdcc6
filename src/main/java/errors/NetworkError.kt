package errors

/** An error the server reported for the data sent, with its message when it gave one. */
open class NetworkError(message: String?) : Exception(message)
