/*
 * Starts a login flow from a LoginState and dispatches results to a ResultCallback.
 */
package pl.fenrira.core.utils.interfaces

interface LoginFlow {
    fun startFlow(state: LoginState): Disposable2?

    fun dispatch(callback: ResultCallback)

    /**
     * flag is false for Login and KillProcess and null for NotStarted.
     */
    sealed class LoginState(val flag: Boolean?) {
        data class Login(val message: String?) : LoginState(false)
        data class KillProcess(val message: String?) : LoginState(false)
        data object NotStarted : LoginState(null)
    }
}
