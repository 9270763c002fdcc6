/*
 * Drives a login form whose two fields are kept in the saved state. When both fields are empty at
 * construction, they are prefilled from the first stored credential. Sign-in checks both fields
 * before calling the authentication operation. Each outcome is written into one UI state, from
 * which the failure, success and save-state flags used by bindings are mapped. Navigation and
 * field errors are pushed as destination events, either directly or through accept from the
 * callback interface.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.flags.SignInViewModel
import auth.AuthOperation
import auth2.FlowRepository
import auth2.firstItem
import authresult.AuthResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.fenrira.core.auth.login.SignInResult
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.interfaces.ObjectCallback

class LoginViewModel(
    savedStateHandle: SavedStateHandle,
    private val credentialStorage: FlowRepository,
    private val signInUseCase: AuthOperation
) : SignInViewModel(signInUseCase), ObjectCallback<LoginDestination> {
    /**
     * Lets this view model act as a callback, and each accepted destination is set synchronously,
     * exactly like navigate.
     */
    override fun accept(t: LoginDestination) = navigate(t)

    private val _state = MutableLiveData<UiState>()
    val state: LiveData<UiState> = _state
    /**
     * Backed by the saved state under the "login" key, so typed text survives process recreation.
     */
    val loginInput: MutableLiveData<String> = savedStateHandle.getLiveData("login")

    val passwordInput: MutableLiveData<String> = savedStateHandle.getLiveData("password")

    private val _destination = MutableLiveData<LoginDestination>()
    val destination: LiveData<LoginDestination> = _destination

    /**
     * Re-emits every value of the repository's flow while observed, running in the view model's
     * coroutine context.
     */
    val sessionStatus = liveData(viewModelScope.coroutineContext) { credentialStorage.data.collect { emit(it) } }
    val failed: LiveData<Boolean> = state.map { it is UiState.Error }
    /**
     * Loading also counts as true, while a Success whose data is not a SignInResult maps to false.
     */
    val success: LiveData<Boolean> = state.map { it is UiState.Loading || (it is UiState.Success && it.data is SignInResult) }
    /**
     * A failure's text falls back to "Error" when the throwable or its message is null.
     */
    val saveState: LiveData<SaveState> = state.map {
        when (it) {
            is UiState.Loading -> SaveState.InProgress
            is UiState.Success -> SaveState.Success
            is UiState.Error -> SaveState.Failure(it.throwable?.message ?: "Error")
        }
    }

    init {
        prefillFromStorage()
    }

    private fun postPasswordMissing() = _destination.postValue(LoginDestination.FieldError.PasswordMissing())
    private fun postLoginMissing() = _destination.postValue(LoginDestination.FieldError.LoginMissing())

    // Fills the form with the stored credentials only when both fields are still empty.
    private fun prefillFromStorage() {
        // Checked once at construction, so values restored from the saved state are never
        // overwritten.
        if (loginInput.value.isNullOrEmpty() && passwordInput.value.isNullOrEmpty()) {
            viewModelScope.launch {
                val lastCredential = credentialStorage.firstItem() ?: return@launch
                fillCredentials(lastCredential)
            }
        }
    }

    /**
     * Uses setValue, so it must run on the main thread, unlike the postValue used for field
     * errors.
     */
    fun navigate(destination: LoginDestination) = _destination.setValue(destination)
    fun navigateToRegister() = navigate(LoginDestination.Register())
    fun navigateToResetPassword() = navigate(LoginDestination.ResetPassword())

    /** Click and error names the login_form and welcome_screen bindings call. */
    val errors: LiveData<Boolean> get() = failed
    fun onPositiveClick() = signIn()
    fun onNegativeClick() = navigateToRegister()
    fun onIconClick() = navigateToResetPassword()

    fun fillCredentials(credential: AuthCredentials.Password) {
        loginInput.postValue(credential.login)
        passwordInput.postValue(credential.password)
    }

    fun signIn() {
        viewModelScope.launch {
            val login = loginInput.value ?: ""
            val password = passwordInput.value ?: ""
            // Login is checked first, so with both fields empty only LoginMissing is emitted.
            when {
                login.isEmpty() -> postLoginMissing()
                password.isEmpty() -> postPasswordMissing()
                else -> {
                    _state.postValue(UiState.Loading)
                    delay(500)
                    // The result is cast to AuthResult; Done becomes a Success wrapping it and
                    // Failed becomes an Error carrying its exception.
                    val result = signInUseCase.authenticate(AuthCredentials.Password(login = login, password = password)) as AuthResult
                    when (result) {
                        is AuthResult.Done -> _state.postValue(UiState.Success(result))
                        is AuthResult.Failed -> _state.postValue(UiState.Error(result.exception, result.exception))
                        else -> _state.postValue(null)
                    }
                }
            }
        }
    }

    companion object

}
