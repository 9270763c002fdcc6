package pl.fenrira.core.utils.interfaces

/**
 * Returns a converted value, not a pass or fail result.
 */
fun interface Validator<T> {
    fun validate(value: T): Result<T>
}
