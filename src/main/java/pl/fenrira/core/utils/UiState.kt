/*
 * Sealed state with three cases: error, a loading singleton, and success.
 */
package pl.fenrira.core.utils

sealed class UiState {
    data class Error(val data: Any?, val throwable: Throwable?) : UiState()
    object Loading : UiState()
    data class Success(val data: Any?) : UiState()
}
