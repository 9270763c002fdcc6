/*
 * Backs an account settings screen: one MutableStateFlow of AccountSettingsUiState holds loading,
 * login, e-mail, menu and per-field error lists. Read-only flows for binding are derived from it
 * or from the text input flows. On creation the account settings are loaded once and merged with
 * every session user emission, and edits to the password or e-mail inputs clear that form's error
 * list. The e-mail, login and password actions each validate locally first, then call the
 * repository or use case. On success they clear their inputs; on ApiValidationException they split
 * field errors between the form state and a one-shot error channel, while logout runs on the
 * injected app scope.
 */
package pl.fenrira.core.feature.settings.presentation

import account.CredentialSwitcher
import account.SmsReceiver2
import account.ChangeLoginUseCase
import account.GetAccountSettingsUseCase
import accountui.AccountSettingsUiState
import accountui.UiError
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.FeatureResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.ApiValidationException
import pl.fenrira.core.feature.settings.presentation.SettingsEvent2.LoginChanged
import pl.fenrira.core.feature.settings.presentation.SettingsEvent2.Logout
import pl.fenrira.core.feature.settings.presentation.SettingsEvent2.PasswordChanged
import pl.fenrira.core.models.User
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.errorText
import pl.fenrira.core.ui.interfaces.resourceText
import pl.fenrira.core.ui.interfaces.stringText
import settings.prefs.PreferencesRepository
import app.account.AccountInfo as ProfileDraft
import resources.R
import app.comments.UserRepository
import app.session2.SessionLogoutInterface
import app.session2.LogoutOptions
import app.validation.Password
import app.validation.PasswordRule
import app.validation.RemoteUniquenessValidator
import app.validation.StringValidator

class SettingsViewModel2(
    private val sessionRepository: UserRepository,
    private val preferencesRepository: PreferencesRepository,
    private val getAccountSettingsUseCase: GetAccountSettingsUseCase,
    private val changeLoginUseCase: ChangeLoginUseCase,
    private val changePasswordUseCase: CredentialSwitcher,
    private val signOutUseCase: SessionLogoutInterface,
    internal val loginValidation: RemoteUniquenessValidator,
    internal val passwordValidation: PasswordRule,
    private val appScope: CoroutineScope,
    internal val emailValidation: StringValidator,
    private val accountMenu: SmsReceiver2
) : ViewModel() {

    /**
     * Starts with isLoading true so the screen shows loading until the init pipeline writes its
     * first combined result.
     */
    private val _formState = MutableStateFlow(AccountSettingsUiState(isLoading = true))
    val formState: StateFlow<AccountSettingsUiState> = _formState.asStateFlow()

    /**
     * A rendezvous channel: send suspends the caller until a collector takes the element, and
     * receiveAsFlow hands each element to only one collector, so messages are not replayed to
     * later subscribers.
     */
    private val _errorEvents = Channel<TextProvider>()
    val errorEvents: Flow<TextProvider> = _errorEvents.receiveAsFlow()

    /**
     * Same delivery rules as the error channel; carries the LoginChanged, PasswordChanged and
     * Logout events sent below.
     */
    private val _successEvents = Channel<SettingsEvent2>()
    val successEvents: Flow<SettingsEvent2> = _successEvents.receiveAsFlow()

    // Input fields
    val emailInput = MutableStateFlow("")
    val confirmEmailInput = MutableStateFlow("")
    val oldPasswordInput = MutableStateFlow("")
    val newPasswordInput = MutableStateFlow("")
    // Also serves as the current password when the e-mail address is changed
    val confirmPasswordInput = MutableStateFlow("")
    val loginInput = MutableStateFlow("")

    /**
     * Holds the pending e-mail result; it starts as loading and is overwritten by
     * cancelEmailChange with success(null) and by a successful e-mail change with
     * success(newEmail).
     */
    private val _account = MutableStateFlow<FeatureResult<String?>>(FeatureResult.loading())
    /**
     * onStart runs on every new collection of accountFlow, so each collector triggers a fresh
     * fetchPendingEmail that replaces the held value; the result is cast without a type check.
     */
    val accountFlow: Flow<FeatureResult<String?>> = _account.onStart {
        _account.update { sessionRepository.fetchPendingEmail() as FeatureResult<String?> }
    }

    /**
     * dropWhile skips only the leading empty values, so an untouched field shows no error; once
     * text was typed, later values, an emptied field included, are validated, and a passing value
     * maps to null.
     */
    val emailErrors: Flow<TextProvider?> = emailInput
        .dropWhile { it.isEmpty() }
        .distinctUntilChanged { old, new -> old == new }
        .map { email -> emailValidation.validate(email).exceptionOrNull()?.let { errorText(it) } }

    val passwordErrors: Flow<TextProvider?> = newPasswordInput
        .dropWhile { it.isEmpty() }
        .distinctUntilChanged { old, new -> old == new }
        .map { pass -> passwordValidation.validate(pass).exceptionOrNull()?.let { errorText(it) } }

    /** The new password's check with its strength, for the strength bar (what MappingCollectorAlt emits). */
    val passwordErrorFlow: Flow<Result<Password>> = newPasswordInput.map { passwordValidation.validate(it) }

    // The e-mail form's field errors, as its binding reads them
    val loginErrorsFlow: StateFlow<TextProvider?> = EmailFlow(formState).map { it as TextProvider? }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Like the other stateIn flows here, it is null until a subscriber appears and the upstream
     * emits, and WhileSubscribed stops the upstream once the last subscriber leaves.
     */
    val passwordErrorsFlow: StateFlow<TextProvider?> = ConfirmEmailFlow(formState).map { it as TextProvider? }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /** The new login's check, local and then on the server (what MappingFlow emits). */
    val loginValidationFlow: Flow<Result<String>> = loginInput.map { loginValidation.validate(it) }

    // The password form's field errors, as its binding reads them
    val pageStateFlow: StateFlow<TextProvider?> = OldPasswordFlow(formState).map { it as TextProvider? }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val accountErrorsFlow: StateFlow<TextProvider?> = ConfirmPasswordFlow(formState).map { it as TextProvider? }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * This re-exposes passwordErrors as it stands, so it follows the checks on newPasswordInput,
     * not on the confirmation field.
     */
    val confirmErrorsFlow: StateFlow<TextProvider?> = passwordErrors
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Follows the same drop-leading-empty rule as emailErrors; each distinct login runs
     * loginValidation.validate again.
     */
    val loginErrors: Flow<TextProvider?> = loginInput
        .dropWhile { it.isEmpty() }
        .distinctUntilChanged { old, new -> old == new }
        .map { login -> loginValidation.validate(login).exceptionOrNull()?.let { errorText(it) } }

    val isLoading: StateFlow<Boolean?> = formState.map { it.isLoading }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * True only when both old and new password are non-empty; the confirmation field does not
     * affect it, and a mismatch is caught later in performPasswordChange.
     */
    val canChangePassword: StateFlow<Boolean?> = combine(oldPasswordInput, newPasswordInput) { old, new ->
        old.isNotEmpty() && new.isNotEmpty()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Null here means either no subscriber yet or no current errors, since the form state itself
     * stores null once errors are cleared.
     */
    val passwordErrorsState: StateFlow<List<UiError>?> = formState.map { it.passwordErrors }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    val emailErrorsState: StateFlow<List<UiError>?> = formState.map { it.emailErrors }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Mirrors the login written by the init pipeline and by a successful changeLogin.
     */
    val loginState: StateFlow<String?> = formState.map { it.userLogin }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    init {
        // The collectors below are launched as children of this coroutine, so they run until
        // viewModelScope is cancelled.
        viewModelScope.launch {
            // The use case runs once; combine then re-applies that single result each time
            // userFlow emits, so a session change updates userLogin and the menu without
            // reloading. For a non-Success result data is null: isLoading still turns false and
            // userLogin is set, but emailAddress, the cancellable flag and menu keep their
            // previous values.
            flow { emit(getAccountSettingsUseCase()) }
                .onStart { _formState.update { it.copy(isLoading = true) } }
                .combine(sessionRepository.userFlow) { result, user ->
                    // The account data fills the form as UserChangeLambda does: the session's login,
                    // the e-mail address and whether a pending change may be cancelled.
                    val data = (result as? FeatureResult.Success)?.data
                    // The account list shows the session's login beside the account's data
                    val menu = data?.let { accountMenu.buildMenu(it.copy(login = user.login ?: it.login)) }
                    _formState.update {
                        it.copy(
                            isLoading = false,
                            userLogin = user.login,
                            emailAddress = data?.email ?: it.emailAddress,
                            isPendingEmailCancellable = data?.isPendingNotRegister() ?: it.isPendingEmailCancellable,
                            menu = menu ?: it.menu
                        )
                    }
                }
                .launchIn(this)
            // A StateFlow emits its current value on collection, so each observer clears
            // passwordErrors once at start and again on every later change of any of the three
            // fields.
            listOf(oldPasswordInput, newPasswordInput, confirmPasswordInput).forEach { input ->
                observeInput(input, this) { _formState.update { it.copy(passwordErrors = null) } }
            }
            // Same for the e-mail form: an edit to either address field drops the server-side
            // emailErrors.
            listOf(emailInput, confirmEmailInput).forEach { input ->
                observeInput(input, this) { _formState.update { it.copy(emailErrors = null) } }
            }
        }
    }

    /**
     * Any result that is not an Error counts as success and sets the pending e-mail to none; an
     * Error's cause goes to the error channel, and that send suspends until the screen collects
     * it.
     */
    fun cancelEmailChange() {
        viewModelScope.launch {
            val result = sessionRepository.removePendingEmail()
            if (result !is FeatureResult.Error) {
                _account.update { FeatureResult.success(null) }
                return@launch
            }
            // Destructures the Error result, keeping its first component, the cause.
            val (error, _) = result
            _errorEvents.send(errorText(error))
        }
    }

    fun submitEmailChange() {
        changeEmail(confirmPasswordInput.value, emailInput.value, confirmEmailInput.value)
    }

    fun changeEmail(password: String, new: String, confirm: String) {
        viewModelScope.launch {
            performEmailChange(password, new, confirm)
        }
    }

    /**
     * The comparison is against the login held in the form state; while userLogin is null, even an
     * empty input passes this check and is left to validation.
     */
    fun submitLoginChange() {
        viewModelScope.launch {
            val newLogin = loginInput.value
            if (newLogin == formState.value.userLogin) {
                _errorEvents.send(resourceText(R.string.change_login_no_diff))
                return@launch
            }
            changeLogin(newLogin)
        }
    }

    /**
     * Result.onFailure is inline, so the return inside its lambda exits changeLogin itself,
     * skipping the updates below. The success send is a rendezvous send, so the form state and
     * input change only after a collector has received LoginChanged.
     */
    private suspend fun changeLogin(newLogin: String) {
        loginValidation.validate(newLogin).onFailure { error ->
            _errorEvents.send(errorText(error))
            return
        }
        changeLoginUseCase(newLogin)
            .onFailure { error ->
                _errorEvents.send(errorText(error))
                return
            }
            .onSuccess {
                _successEvents.send(LoginChanged(resourceText(R.string.change_login_success)))
            }
        // A later userFlow emission overwrites this value through the init pipeline, which sets
        // userLogin from the session user.
        _formState.update { it.copy(userLogin = newLogin) }
        loginInput.update { "" }
    }

    private suspend fun performEmailChange(
        password: String,
        newEmail: String,
        confirmEmail: String
    ) {
        emailValidation.validate(newEmail).onFailure { error ->
            _errorEvents.send(errorText(error))
            return
        }
        if (newEmail != confirmEmail) {
            _formState.update {
                it.copy(
                    emailErrors = listOf(
                        UiError(
                            code = "confirm_email",
                            message = resourceText(R.string.email_change_confirm_match)
                        )
                    )
                )
            }
            return
        }
        val result = sessionRepository.updateEmail(password, newEmail)
        // A non-Error result clears the errors and all three inputs, then records newEmail as
        // pending; the cleared inputs also fire the input observers, which null emailErrors and
        // passwordErrors again.
        if (result !is FeatureResult.Error) {
            _formState.update { it.copy(emailErrors = null) }
            emailInput.update { "" }
            confirmEmailInput.update { "" }
            confirmPasswordInput.update { "" }
            _account.update { FeatureResult.success(newEmail) }
            return
        }
        // Only ApiValidationException carries per-field errors; any other failure becomes one
        // generic message.
        val (error, _) = result
        if (error !is ApiValidationException) {
            _errorEvents.send(errorText(error))
            return
        }
        // Only the password and email keys are read: a password error is shown on the form under
        // confirm_password, an email error is sent as a one-shot message. If neither key is
        // present, emailErrors becomes an empty list rather than null.
        val passwordError: Api2Response.ApiError? = error.errors["password"]
        val emailError: Api2Response.ApiError? = error.errors["email"]
        val emailErrs = ArrayList<UiError>()
        if (passwordError != null) {
            emailErrs.add(UiError(code = "confirm_password", message = stringText(passwordError.message!!)))
        }
        if (emailError != null) {
            // This send suspends until collected, so the form update below waits for it.
            _errorEvents.send(stringText(emailError.message!!))
        }
        _formState.update { it.copy(emailErrors = emailErrs) }
    }

    /**
     * Reads all three inputs at call time and delegates to the overload taking them as arguments.
     */
    fun changePassword() {
        changePassword(oldPasswordInput.value, newPasswordInput.value, confirmPasswordInput.value)
    }

    fun submitPasswordForm() = changePassword()

    fun changePassword(old: String, new: String, confirm: String) {
        viewModelScope.launch {
            performPasswordChange(old, new, confirm)
        }
    }

    /**
     * Mirrors performEmailChange: the passwordValidation check, then a match against the
     * confirmation (for example "abc123!" against "abc123?" stores one UiError coded
     * confirm_password and skips the use case), then the use case.
     */
    private suspend fun performPasswordChange(oldPassword: String, newPassword: String, confirmPassword: String) {
        passwordValidation.validate(newPassword).onFailure { error ->
            _errorEvents.send(errorText(error))
            return
        }
        if (newPassword != confirmPassword) {
            _formState.update {
                it.copy(
                    passwordErrors = listOf(
                        UiError(
                            code = "confirm_password",
                            message = resourceText(R.string.password_change_confirm_match)
                        )
                    )
                )
            }
            return
        }
        val result = changePasswordUseCase(oldPassword, newPassword)
        // A null exception means success, so onSuccess always runs in this branch; the success
        // event is sent before errors and inputs are cleared, and that send waits for a collector.
        val error = result.exceptionOrNull()
        if (error == null) {
            result.onSuccess {
                _successEvents.send(PasswordChanged(resourceText(R.string.change_password_success)))
            }
            _formState.update { it.copy(passwordErrors = null) }
            oldPasswordInput.update { "" }
            newPasswordInput.update { "" }
            confirmPasswordInput.update { "" }
            return
        }
        if (error !is ApiValidationException) {
            _errorEvents.send(errorText(error))
            return
        }
        // old_password errors stay on the form, new_password errors go out as a one-shot message,
        // other keys are ignored, and an empty list is stored when neither is present.
        val oldPasswordError: Api2Response.ApiError? = error.errors["old_password"]
        val newPasswordError: Api2Response.ApiError? = error.errors["new_password"]
        val passwordErrs = ArrayList<UiError>()
        if (oldPasswordError != null) {
            passwordErrs.add(UiError(code = "old_password", message = stringText(oldPasswordError.message!!)))
        }
        if (newPasswordError != null) {
            _errorEvents.send(stringText(newPasswordError.message!!))
        }
        _formState.update { it.copy(passwordErrors = passwordErrs) }
    }

    fun logout() {
        // NonCancellable on appScope lets the sign-out finish even after viewModelScope is
        // cancelled when the ViewModel is cleared. trySend never suspends: on this rendezvous
        // channel each Logout event is delivered only if a collector is waiting at that moment and
        // dropped otherwise, without holding up the sign-out. Logout() goes out before the
        // sign-out call, Logout(true) after it returns.
        appScope.launch(NonCancellable) {
            _successEvents.trySend(Logout())
            signOutUseCase.logout(LogoutOptions())
            _successEvents.trySend(Logout(true))
        }
    }

    companion object {
        /**
         * login!! throws if the user has no login; the current time in milliseconds and the given
         * value, empty by default, fill the remaining arguments, with null in two positions.
         */
        internal fun createProfileDraft(user: User, value: String = ""): ProfileDraft {
            val login = user.login
            val now = System.currentTimeMillis()
            return ProfileDraft(login!!, now, value, null, null, value, value, value, value, value)
        }

        /**
         * The collection lives as long as the given scope; from init that is the launched
         * coroutine, so it ends with viewModelScope.
         */
        private fun observeInput(input: MutableStateFlow<String>, scope: CoroutineScope, action: () -> Unit) {
            // The action fires on each distinct value of the input, including the initial one;
            // the typed text is never read here.
            input.onEach { action() }.launchIn(scope)
        }
    }
}
