/*
 * Models a feature load outcome as loading, success with a numeric status, or error with a
 * throwable, where success and error may carry data; the factory companion builds each case and
 * encodes the status as 1 or 0.
 */
package app.feature

sealed class FeatureResult<out T> {
    class Loading: FeatureResult<Nothing>()
    data class Success<out T>(val status: Int, val data: T?): FeatureResult<T>()
    data class Error<out T>(val error: Throwable, val data: T?): FeatureResult<T>()

    /** Maps the data of a success or error (null stays null); loading stays loading. */
    fun <R> map(transform: (T) -> R): FeatureResult<R> = when (this) {
        is Success -> Success(status, data?.let(transform))
        is Error -> Error(error, data?.let(transform))
        is Loading -> Loading()
    }

    companion object factory {
        fun <T> loading(): FeatureResult<T> {
            return Loading()
        }

        /**
         * A true flag gives status 1, and the default false gives 0.
         */
        fun <T> successWithStatus(data: T?, status: Boolean = false): FeatureResult<T> {
            return Success(if (status) 1 else 0, data)
        }

        fun <T> success(data: T?): FeatureResult<T> {
            return Success(1, data)
        }

        fun <T> errorFromMessage(message: String, data: T? = null): FeatureResult<T> {
            // The message is wrapped in a plain Exception so it fits the Throwable field.
            return Error(Exception(message), data)
        }

        fun <T> errorFromThrowable(throwable: Throwable, data: T? = null): FeatureResult<T> {
            return Error(throwable, data)
        }
    }
}
