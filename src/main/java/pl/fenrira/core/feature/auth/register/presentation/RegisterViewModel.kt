/*
 * Drives a multi-screen registration form in which every input is a StartedStateFlow whose
 * validator turns raw values into a FilterState. The per-field results are shared by field name
 * and mirrored into the form's errorMessages. The onXChanged observers copy values that pass
 * validation into the form state, clear that field's error and emit FieldChanged. Init blocks
 * suggest a login from the email, copy terms and password into the form, and save each distinct
 * snapshot through formRepository. submit and submitAll validate their fields, stop on any
 * recorded error, then send InProgress followed by the registration result.
 */
package pl.fenrira.core.feature.auth.register.presentation

import androidx.lifecycle.viewModelScope
import app.feature.FeatureResult
import mobileservices.ImageLoaderService as GoogleIntegrityClientFactory
import auth.TokenHelper as IntegrityNonce
import app.integrity.data.IntegrityResult
import auth.IntegrityHelper as IntegrityToken
import app.integrity.requestIntegrity
import app.register.DateValue
import app.register.EmailValue
import app.register.RegisterUseCase
import app.validation.BirthDateValidator
import app.validation.GenderRule
import app.validation.LoginRule
import app.validation.PasswordRule
import app.validation.RegulationsRule
import app.validation.RemoteUniquenessValidator
import app.validation.StringValidator
import app.verification.SignupData
import app.verification.VerificationResult
import auth.AuthRepository
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import email.EmailType
import mobileservices.ImageLoaderService as IntegrityClient
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.extensions.runForAtLeast
import pl.fenrira.core.utils.StartedStateFlow
import pl.fenrira.core.utils.StartedStateFlow.FilterState
import pl.fenrira.core.utils.observeValidated
import pl.fenrira.core.utils.toFilterState

/** ViewModel obsługujący proces rejestracji. */
@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    val registerUseCase: RegisterUseCase,
    private val integrityClientFactory: GoogleIntegrityClientFactory,
    private val loginValidation: RemoteUniquenessValidator,
    private val passwordValidation: PasswordRule,
    private val emailValidation: StringValidator,
    private val birthdateValidation: BirthDateValidator,
    private val nameValidation: LoginRule,
    private val genderValidation: GenderRule,
    private val termsOfServiceValidation: RegulationsRule,
    private val formRepository: AuthRepository,
    val integrityClient: IntegrityClient,
) : BaseViewModel<RegisterForm, RegisterEvent>(RegisterForm()) {
    /**
     * Validation sees the trimmed text, so leading or trailing spaces alone never change the
     * outcome.
     */
    val loginField = StartedStateFlow(
        name = "loginField",
        initialValue = (state.value.login),
    ) { value ->
        loginValidation.validate(value.trim()).toFilterState()
    }

    /**
     * The success value is mapped to its strength before toFilterState, so a passing result
     * carries the strength computed by passwordValidation rather than the password text.
     */
    val passwordField = StartedStateFlow(
        name = "passwordField",
        initialValue = (state.value.password),
    ) { value ->
        passwordValidation.validate(value.trim()).map { it.strength }.toFilterState()
    }

    /**
     * Only the trimmed address is validated, but Passed carries the whole EmailValue, whose type
     * starts as EmailType.Unknown until restoreForm supplies a stored one.
     */
    val emailField = StartedStateFlow(
        name = "emailField",
        initialValue = EmailValue(state.value.email, EmailType.Unknown),
    ) { emailValue ->
        emailValidation.validate(emailValue.address.trim()).fold(onSuccess = {
            FilterState.Passed(emailValue)
        }, onFailure = { exception ->
            FilterState.Failed(exception)
        })
    }

    /**
     * Gender is validated exactly as given, with no trimming.
     */
    val genderField = StartedStateFlow(
        name = "genderField",
        initialValue = (state.value.gender),
    ) { value ->
        genderValidation.validate(value).toFilterState()
    }

    val firstNameField = StartedStateFlow(
        name = "firstNameField",
        initialValue = (state.value.name),
    ) { value ->
        nameValidation.validate(value.trim()).toFilterState()
    }

    /**
     * The date travels as a DateValue with the "yyyy-MM-dd" pattern, and the validator receives
     * only its string.
     */
    val birthdateField = StartedStateFlow(
        name = "birthdateField",
        initialValue = DateValue(state.value.birthdate, "yyyy-MM-dd"),
    ) { date ->
        val result = birthdateValidation.validate(
            birthDateISO8601 = date.string,
        )
        // On success the whole DateValue is passed on, so onBirthdateChanged can read date.string
        // from it.
        if (result.isSuccess) {
            FilterState.Passed(date)
        } else {
            // A failure that carries an exception becomes Failed with that exception, otherwise
            // the field falls back to Reset.
            result.exceptionOrNull()?.let {
                FilterState.Failed(it)
            } ?: FilterState.Reset
        }
    }

    val termsField = StartedStateFlow(
        name = "termsField",
        initialValue = (state.value.termsAccepted),
    ) { value ->
        termsOfServiceValidation.validate(value).toFilterState()
    }

    // Validation state of every field keyed by field name; failures are mirrored into the form's error messages
    private val fieldStates: Map<String, StateFlow<FilterState>> = listOf(
        loginField,
        passwordField,
        firstNameField,
        emailField,
        birthdateField,
        genderField,
        termsField,
    ).associate { field ->
        field.name to field.resultFlow
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), FilterState.Reset)
    }.also { states ->
        states.forEach { (fieldName, stateFlow) ->
            stateFlow.onEach { filterState ->
                updateErrorMessages(fieldName, (filterState as? FilterState.Failed)?.error)
            }.launchIn(viewModelScope)
        }
    }

    // The login (user name) screen's field, as SelectLoginFragment and its binding read it.
    val nameField get() = loginField
    /**
     * Both aliases return the same loginField object, so a write through any of them reaches the
     * same flow and validation.
     */
    val nicknameFlow get() = loginField

    init {
        // Podpowiada login na podstawie podanego e-maila, dopóki użytkownik nie wpisze własnego.
        viewModelScope.launch {
            // Only changes to email, login, name or birthdate rerun the suggestion, so toggling
            // gender or terms never triggers another login suggestion call.
            state
                .distinctUntilChangedBy { state -> listOf(state.email, state.login, state.name, state.birthdate) }
                .collect { form ->
                    if (form.login.isNotEmpty()) return@collect
                    // With no email there is nothing to base a suggestion on, so no request is
                    // made.
                    if (form.email.isEmpty()) return@collect

                    // Blank name and birthdate are sent as null, and the third argument is always
                    // null here.
                    val result = authRepository.fetchProposedLogin(
                        form.email,
                        form.name.nullIfBlank,
                        null,
                        form.birthdate.nullIfBlank,
                    )
                    if (result is FeatureResult.Success) {
                        val login = result.data
                        if (login != null) {
                            loginField.update { login }
                        }
                    }
                    // Errors are only logged and nothing is shown to the user.
                    if (result is FeatureResult.Error) {
                        Logger2.logError(result.error)
                    }
                }
        }
        // Unlike the onXChanged observers, every terms value is copied into the form at once,
        // without debounce or waiting for validation.
        viewModelScope.launch {
            termsField.collect { terms -> setState { copy(termsAccepted = terms) } }
        }
        // The password screen's binding writes passwordField; the form sends state.password.
        viewModelScope.launch {
            // Same direct copy for the password, so state.password follows the field even before
            // it passes validation.
            passwordField.collect { password -> setState { copy(password = password) } }
        }
    }

    init {
        viewModelScope.launch {
            // Comparing snapshots means a save happens only when the snapshot differs from the
            // previous one.
            state.distinctUntilChangedBy { form -> form.snapshot() }
                .collect { form -> formRepository.saveRegisterForm(form) }
        }
    }

    /** Zapisuje błąd dla wskazanego pola formularza. */
    fun setError(key: String, error: Throwable) {
        // The map is copied into a new HashMap so the previous state's map is never mutated; a
        // second error for the same key replaces the first.
        setState {
            val errors = HashMap(errorMessages)
            errors[key] = error
            copy(errorMessages = errors)
        }
    }

    /** Tworzy zadanie rejestracji konta dla podanego formularza. */
    fun registration(form: RegisterForm): suspend () -> RegisterEvent.Result = register@{
        // These current values are used only if requestIntegrity returns neither Failure nor
        // Success.
        var token = IntegrityToken.current()
        var nonce = IntegrityNonce.current()

        val integrity = integrityClientFactory.requestIntegrity(form.login)
        // An integrity failure ends the registration before registerUseCase runs.
        if (integrity is IntegrityResult.Failure) {
            return@register RegisterEvent.Result.Failed(integrity.error)
        }
        if (integrity is IntegrityResult.Success) {
            token = integrity.token
            nonce = integrity.nonce
        }

        // Token and nonce here come from the integrity result when it succeeded.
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
        // A failure without a cause gets an IllegalStateException built from its message, so
        // Failed always holds a throwable.
        if (result is VerificationResult.Failed) {
            RegisterEvent.Result.Failed(result.cause ?: IllegalStateException(result.message))
        } else {
            // Any result other than Failed counts as success and hands back the nonce and token
            // values that were sent.
            RegisterEvent.Result.Successful(false, nonce.value, token.value)
        }
    }

    /**
     * Validates only login and password, running both in parallel and waiting for both.
     */
    fun submit() {
        viewModelScope.launch {
            listOf(
                async { loginField.validate() },
                async { passwordField.validate() },
            ).awaitAll()

            val formSnapshot = state.value.snapshot()
            // Errors of every field count here, including fields from other screens; entries set
            // to null by updateErrorMessages do not block.
            if (formSnapshot.errorMessages.values.any { throwable -> throwable != null }) {
                return@launch
            }
            Logger2.debug("register with: ${formSnapshot.login}")
            sendEvent(RegisterEvent.Result.InProgress)

            // The registration runs inside runForAtLeast with 1_000 ms, between the InProgress
            // event and the result event.
            val status = runForAtLeast(1_000L) {
                registration(formSnapshot)()
            }

            sendEvent(status)
        }
    }

    /**
     * Covers the five remaining fields and submits through SubmitRegisterRequest with this view
     * model and the snapshot.
     */
    fun submitAll() {
        viewModelScope.launch {
            listOf(
                async { firstNameField.validate() },
                async { emailField.validate() },
                async { birthdateField.validate() },
                async { genderField.validate() },
                async { termsField.validate() },
            ).awaitAll()

            val formSnapshot = state.value.snapshot()
            if (formSnapshot.errorMessages.values.any { throwable -> throwable != null }) {
                return@launch
            }
            Logger2.debug("register with: ${formSnapshot.login}")
            sendEvent(RegisterEvent.Result.InProgress)

            val status = runForAtLeast(1_000L) {
                SubmitRegisterRequest(this@RegisterViewModel, formSnapshot)()
            }

            sendEvent(status)
        }
    }

    fun restoreForm(form: RegisterForm) {
        // The whole form is replaced first. Its values are then pushed into their fields, which
        // re-runs validation for them.
        setState { form }
        loginField.tryEmit(form.login)
        genderField.tryEmit(form.gender)
        // The date is rebuilt with the same pattern birthdateField starts with, so its validator
        // reads the same format.
        birthdateField.tryEmit(DateValue(form.birthdate, "yyyy-MM-dd"))
        // The stored emailType is kept here instead of the Unknown type used at start.
        emailField.tryEmit(EmailValue(form.email, form.emailType))
        firstNameField.tryEmit(form.name)
        passwordField.tryEmit(form.password)
        termsField.tryEmit(form.termsAccepted)
    }

    /**
     * Each call starts its own observer; with the default 500 ms debounce, a date that passes
     * validation is written to state.birthdate as its string.
     */
    fun onBirthdateChanged() {
        launchFieldObserver(birthdateField) { date ->
            setState { copy(birthdate = date.string) }
        }
    }

    /**
     * Only the address is written to the form; the email type is left as it was.
     */
    fun onEmailChanged() {
        launchFieldObserver(emailField) { emailValue ->
            setState { copy(email = emailValue.address) }
        }
    }

    fun onFirstNameChanged() {
        launchFieldObserver(firstNameField) { value ->
            setState { copy(name = value) }
        }
    }

    fun onGenderChanged() {
        launchFieldObserver(genderField) { value ->
            setState { copy(gender = value) }
        }
    }

    fun onLoginChanged() {
        launchFieldObserver(loginField) { value ->
            setState { copy(login = value) }
        }
    }

    /** Sends a register event to the screens of the flow. */
    suspend fun performRegister(event: RegisterEvent) = sendEvent(event)

    /**
     * The field's key is always written, so a cleared field keeps a null entry in errorMessages,
     * which submit and submitAll ignore.
     */
    private fun updateErrorMessages(field: String, error: Throwable?) {
        setState { copy(errorMessages = errorMessages + (field to error)) }
    }

    // Passes every value that passed validation to onValid, using the shared validation state of the field
    private fun <T> launchFieldObserver(
        field: StartedStateFlow<T>,
        name: String = field.name,
        emission: StartedStateFlow.Emission = StartedStateFlow.Emission.Debounced(500L),
        onValid: suspend (T) -> Unit,
    ): Job = field.observeValidated(
        scope = viewModelScope,
        filterStates = fieldStates[name]!!,
        values = { field.valuesWith(emission) },
        onValid = { value ->
            onValid(value)
            updateErrorMessages(name, null)
            performRegister(RegisterEvent.FieldChanged(name))
        },
    )
}
