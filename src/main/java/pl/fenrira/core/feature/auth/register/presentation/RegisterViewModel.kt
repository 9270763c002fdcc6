package pl.fenrira.core.feature.auth.register.presentation

import androidx.lifecycle.viewModelScope
import app.auth.SpoloAuthRepository
import app.feature.FeatureResult
import app.integrity.GoogleIntegrityClientFactory
import app.integrity.data.IntegrityNonce
import app.integrity.data.IntegrityResult
import app.integrity.data.IntegrityToken
import app.integrity.requestIntegrity
import app.options.GenderOption
import app.register.RegisterUseCase
import app.verification.SignupData
import app.verification.VerificationResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.ui.base.StateViewModel

/** ViewModel obsługujący proces rejestracji. */
@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val authRepository: SpoloAuthRepository,
    private val registerUseCase: RegisterUseCase,
    private val integrityClientFactory: GoogleIntegrityClientFactory,
) : StateViewModel<RegisterForm>() {

    val emailField = MutableStateFlow("")
    val loginField = MutableStateFlow("")
    val nameField = MutableStateFlow("")
    val termsField = MutableStateFlow(false)
    /**
     * With no replay and no initial value, gender stays unset in the state until a value is
     * emitted while collected.
     */
    val genderField = MutableSharedFlow<GenderOption>()

    init {
        // Podpowiada login na podstawie podanego e-maila, dopóki użytkownik nie wpisze własnego.
        viewModelScope.launch {
            // Only changes to email, login, name or birthdate rerun the suggestion, so toggling
            // gender or terms never triggers another register call.
            uiState
                .distinctUntilChangedBy { state -> listOf(state.email, state.login, state.name, state.birthdate) }
                .collect { form ->
                    if (form.login.isNotEmpty()) return@collect
                    if (form.email.isEmpty()) return@collect

                    // The third argument is always null here, and the returned value is used only
                    // as a login suggestion. A null value leaves the login field untouched.
                    val result = authRepository.register(
                        form.email,
                        form.name.nullIfBlank(),
                        null,
                        form.birthdate.nullIfBlank(),
                    )
                    if (result is FeatureResult.Success) {
                        val login = result.value
                        if (login != null) {
                            loginField.update { login }
                        }
                    }
                    if (result is FeatureResult.Error) {
                        Logger2.logError(result.cause)
                    }
                }
        }
        viewModelScope.launch {
            // Each field is collected in its own coroutine, so one suspended collector does not
            // block the others.
            launchCollecting(loginField) { login ->
                updateState { copy(login = login) }
            }.join()
        }
        viewModelScope.launch {
            launchCollecting(emailField) { email ->
                updateState { copy(email = email) }
            }.join()
        }
        viewModelScope.launch {
            launchCollecting(genderField) { gender ->
                updateState { copy(gender = gender.value) }
            }.join()
        }
        viewModelScope.launch {
            launchCollecting(nameField) { name ->
                updateState { copy(name = name) }
            }.join()
        }
        viewModelScope.launch {
            launchCollecting(termsField) { terms ->
                updateState { copy(termsAccepted = terms) }
            }.join()
        }
    }

    /** Zapisuje błąd dla wskazanego pola formularza. */
    fun setError(key: String, error: Throwable) {
        updateState {
            // A copy is made so the previous state's map is never mutated. A repeated key replaces
            // the earlier error.
            val errors = HashMap(errorMessages)
            errors[key] = error
            copy(errorMessages = errors)
        }
    }

    /** Tworzy zadanie rejestracji konta dla podanego formularza. */
    fun registration(form: RegisterForm): suspend () -> RegisterEvent.Result = register@{
        // Empty token and nonce are sent if the integrity result is neither Failure nor Success.
        var token = IntegrityToken.empty()
        var nonce = IntegrityNonce.empty()

        val integrity = integrityClientFactory.requestIntegrity(form.login)
        // An integrity failure ends registration before registerUseCase runs.
        if (integrity is IntegrityResult.Failure) {
            return@register RegisterEvent.Result.Failed(integrity.error)
        }
        if (integrity is IntegrityResult.Success) {
            token = integrity.token
            nonce = integrity.nonce
        }

        val result = registerUseCase.execute(
            SignupData.EmailSignup(
                form.login,
                form.password,
                form.birthdate,
                form.name,
                form.gender,
                false,
                form.email,
                form.emailType,
                token,
                nonce,
            ),
        )
        if (result is VerificationResult.Failed) {
            // With no cause, the failure message is wrapped so the result always carries a
            // Throwable.
            RegisterEvent.Result.Failed(result.cause ?: IllegalStateException(result.message))
        } else {
            // The same nonce and token sent to registerUseCase are returned to the caller.
            RegisterEvent.Result.Successful(false, nonce, token)
        }
    }
}
