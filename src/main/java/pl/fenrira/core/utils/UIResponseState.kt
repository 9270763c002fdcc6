package pl.fenrira.core.utils

/**
 * State of a request shown in the UI: loading, failed with an error, or done with data.
 */
sealed class UIResponseState {
    object Loading : UIResponseState()
    data class Error(val data: Any?, val error: Throwable?) : UIResponseState()
    data class Success<T>(val data: T) : UIResponseState()
}
