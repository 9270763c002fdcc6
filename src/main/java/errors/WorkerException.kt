package errors

/** The failure a background work reported in its output data. */
class WorkerException(message: String?) : Exception(message)
