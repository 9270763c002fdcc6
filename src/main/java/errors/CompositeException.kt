package errors

/** Several failures reported as one: the first is the cause, the others are suppressed. */
class CompositeException(val exceptions: List<Throwable>) :
    Exception("${exceptions.size} exceptions occurred.", exceptions.firstOrNull()) {
    init {
        exceptions.drop(1).forEach { addSuppressed(it) }
    }
}
