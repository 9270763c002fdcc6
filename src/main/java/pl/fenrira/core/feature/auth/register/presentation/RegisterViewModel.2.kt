package pl.fenrira.core.feature.auth.register.presentation

import androidx.lifecycle.viewModelScope
import auth.AuthRepository
import base.BaseViewModel
import email.EmailType
import integrity.IntegrityClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.extensions.runForAtLeast
import pl.fenrira.core.utils.StartedStateFlow
import pl.fenrira.core.utils.StartedStateFlow.FilterState
import pl.fenrira.core.utils.observeValidated
import pl.fenrira.core.utils.toFilterState
import app.register.DateValue
import app.register.EmailValue
import app.session.SessionUseCase
import app.validation.BirthDateValidator
import app.validation.GenderRule
import app.validation.LoginRule
import app.validation.PasswordRule
import app.validation.RegulationsRule
import app.validation.RemoteUniquenessValidator
import app.validation.StringValidator

class RegisterViewModel(
    private val loginValidation: RemoteUniquenessValidator,
    private val passwordValidation: PasswordRule,
    private val emailValidation: StringValidator,
    private val birthdateValidation: BirthDateValidator,
    private val nameValidation: LoginRule,
    private val genderValidation: GenderRule,
    private val termsOfServiceValidation: RegulationsRule,
    private val registerUseCase: SessionUseCase,
    private val authRepository: AuthRepository,
    private val integrityClient: IntegrityClient,
) : BaseViewModel<RegisterForm, RegisterEvent>(RegisterForm()) {
    private val loginField = StartedStateFlow(
        name = "loginField",
        initialValue = (state.value.login),
    ) { value ->
        loginValidation.validate(value.trim()).toFilterState()
    }

    private val passwordField = StartedStateFlow(
        name = "passwordField",
        initialValue = (state.value.password),
    ) { value ->
        passwordValidation.validate(value.trim()).map { it.strength }.toFilterState()
    }

    private val emailField = StartedStateFlow(
        name = "emailField",
        initialValue = EmailValue(state.value.email, EmailType.Unknown),
    ) { emailValue ->
        emailValidation.validate(emailValue.address.trim()).fold(onSuccess = {
            FilterState.Passed(emailValue)
        }, onFailure = { exception ->
            FilterState.Failed(exception)
        })
    }

    private val genderField = StartedStateFlow(
        name = "genderField",
        initialValue = (state.value.gender),
    ) { value ->
        genderValidation.validate(value).toFilterState()
    }

    private val firstNameField = StartedStateFlow(
        name = "firstNameField",
        initialValue = (state.value.name),
    ) { value ->
        nameValidation.validate(value.trim()).toFilterState()
    }

    private val birthdateField = StartedStateFlow(
        name = "birthdateField",
        initialValue = DateValue(state.value.birthdate, "yyyy-MM-dd"),
    ) { date ->
        val result = birthdateValidation.validate(
            birthDateISO8601 = date.getString(),
        )
        if (result.isSuccess) {
            FilterState.Passed(date)
        } else {
            // A failed result that carries no exception resets the field instead of marking it
            // failed.
            result.exceptionOrNull()?.let {
                FilterState.Failed(it)
            } ?: FilterState.Reset
        }
    }

    private val termsField = StartedStateFlow(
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

    init {
        viewModelScope.launch {
            // The form is saved only when its snapshot changes, so setState calls that produce an
            // equal snapshot do not trigger another save.
            state.distinctUntilChangedBy { form -> form.snapshot() }
                .collect { form -> authRepository.saveRegisterForm(form) }
        }
    }

    fun getBirthdateField(): StartedStateFlow<DateValue> {
        return birthdateField
    }

    fun getEmailField(): StartedStateFlow<EmailValue> {
        return emailField
    }

    fun getFirstNameField(): StartedStateFlow<String> {
        return firstNameField
    }

    fun getGenderField(): StartedStateFlow<String> {
        return genderField
    }

    fun getLoginField(): StartedStateFlow<String> {
        return loginField
    }

    fun getPasswordField(): StartedStateFlow<String> {
        return passwordField
    }

    fun getTermsField(): StartedStateFlow<Boolean> {
        return termsField
    }

    fun submit() {
        viewModelScope.launch {
            // Both validations run concurrently and are awaited before the snapshot is read, so
            // their results are already mirrored into errorMessages.
            listOf(
                async { loginField.validate() },
                async { passwordField.validate() },
            ).awaitAll()

            val formSnapshot = state.value.snapshot()
            // Any non-null error in the snapshot stops submission. Fields that never produced a
            // validation state have no entry here, so they do not block it.
            if (formSnapshot.errorMessages.values.any { throwable -> throwable != null }) {
                return@launch
            }
            Logger2.debug("register with: ${formSnapshot.login}")
            sendEvent(RegisterEvent.Status.InProgress)

            // The register call is held to at least 1000 ms, so the InProgress status stays
            // visible for a second even when the server answers sooner.
            val status = runForAtLeast(1_000L) {
                registerUseCase.register(formSnapshot, integrityClient.requestToken())
            }

            sendEvent(status)
        }
    }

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
            sendEvent(RegisterEvent.Status.InProgress)

            val status = runForAtLeast(1_000L) {
                registerUseCase.register(formSnapshot, integrityClient.requestToken())
            }

            sendEvent(status)
        }
    }

    fun restoreForm(form: RegisterForm) {
        // The whole form is replaced first. Only login, gender and birthdate are then pushed into
        // their fields, which re-runs validation for those three values.
        setState { form }
        loginField.tryEmit(form.login)
        genderField.tryEmit(form.gender)
        birthdateField.tryEmit(DateValue(form.birthdate, "yyyy-MM-dd"))
    }

    fun onBirthdateChanged() {
        launchFieldObserver(birthdateField) { date ->
            setState { copy(birthdate = date.getString()) }
        }
    }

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

    private fun updateErrorMessages(field: String, error: Throwable?) {
        // A null error keeps the field's key in errorMessages with an empty value rather than
        // removing it. The submit check looks only at values.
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
        },
    )
}
