package pl.fenrira.core.feature.auth.register.presentation

import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import auth.CredentialsOperation
import auth2.AuthRepository
import auth2.AuthenticatorSource
import app.comments.UserRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.feature.FeatureResult
import auth.IntegrityHelper
import auth.TokenHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.runForAtLeast
import pl.fenrira.core.models.AreaCode
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.StartedStateFlow
import pl.fenrira.core.utils.latestAsync
import pl.fenrira.core.utils.withTimeoutValue
import pl.fenrira.core.utils.interfaces.SessionRepository as SessionClient
import pl.fenrira.core.utils.interfaces.currentUser as getCurrentUser
import app.profile.BaseViewModel
import app.register.VerificationUiState as RegisterUiState
import app.resources.StringRes
import app.verification.HttpResponse
import app.verification.PhoneNumber
import verification.PhoneNumberException
import app.verification.SmsMessage as SmsForward
import app.verify.SmsSender as MediaRecorderCompat
import app.verify.SessionRepository
import app.verify.SmsReceiver as SmsRetriever
import app.verify.Tracker
import java.util.concurrent.TimeoutException

class RegisterViewModel2 @AssistedInject constructor(
    private val sessionRepository: UserRepository,
    private val client: SessionClient,
    private val verifyUseCase: CredentialsOperation,
    private val smsSender: MediaRecorderCompat,
    private val smsRetriever: SmsRetriever,
    private val smsVerification: SessionRepository,
    @Assisted private val deviceIdProvider: AuthenticatorSource,
    @Assisted private val verificationTracker: Tracker
) :
    BaseViewModel<RegisterUiState>(RegisterUiState()) {

    private var verificationJob : Job? = null

    private val areaCodeState = MutableStateFlow(AreaCode.ABROAD)
    private val areaCodeFlow = areaCodeState.asStateFlow()

    val area get() = areaCodeFlow

    val phoneNumberState =
        StartedStateFlow("phone_number", "") {
            when {
                // ABROAD yields Reset rather than Passed, so getPhoneNumber() stops and no SMS is
                // requested until a concrete area code is chosen.
                area.value == AreaCode.ABROAD -> StartedStateFlow.FilterState.Reset
                // The length must match the selected area exactly; changing the area re-checks
                // only when the validator next runs, not the value already held.
                area.value.numberLength != it.length -> StartedStateFlow.FilterState.Failed(
                    PhoneNumberException(null)
                )

                else -> StartedStateFlow.FilterState.Passed(it)
            }
        }

    val phoneNumberFlow
        get() = phoneNumberState


    val verificationCodeState = StartedStateFlow(
        name = "verification_code",
        initialValue = ""
    ) {
        if (it.isBlank()) StartedStateFlow.FilterState.Failed(IllegalArgumentException("Empty."))
        else StartedStateFlow.FilterState.Passed(it)
    }

    val verificationCodeFlow get() = verificationCodeState

    private val integrityFlow =

        AuthRepository
            .create(client)
            .data

    init {
        viewModelScope.launch {
            val result = sessionRepository.fetchAreaCodes()

            if (result is FeatureResult.Success) {
                (result.data as? List<*>)?.filterIsInstance<AreaCode>()?.let { codes ->

                    updateState {

                        it.copy(
                            isLoading = false,
                            areas = codes + AreaCode.ABROAD
                        )

                    }

                }
            } else {
                updateState { it.copy(isLoading = false) }
                emitEvent(RegisterEvent.Error((result as? FeatureResult.Error<*>)?.error ?: IllegalStateException()))
            }

            // Collected in the launching coroutine, after the area codes fetch finishes, so early
            // verified values may be seen only once that fetch returns.
            integrityFlow.onEach { verified ->
                if (verified) updateState { it.copy(isVerifying = false, isVerified = true) }
            }.launchIn(this)


        }

        // Fills the verification code with the text of the retrieved SMS
        smsRetriever.addListener(object : SmsRetriever.Listener {
            override fun onEvent(body: String) {
                // The whole SMS body, trimmed, becomes the code; no digits are extracted from it.
                verificationCodeFlow.update { body.trim() }

            }

        })


    }


    fun observeSaveState() = liveData(viewModelScope.coroutineContext) {

        val code =
            coroutineScope { verificationCodeFlow.latestAsync(this).await() }

        // Returns before emitting anything when the code is not Passed, e.g. a blank code from the
        // validator, so the observer sees no SaveState at all.
        if(code !is StartedStateFlow.FilterState.Passed) return@liveData
        emit(SaveState.Created)
        val verificationCode = code.value as String

        val phoneNumber = PhoneNumber(phoneNumberFlow.value, area = area.value)

        emit(SaveState.InProgress)



        (smsVerification.handleWith(phoneNumber, verificationCode) as Result<*>).exceptionOrNull()
            .let { error ->
                if (error == null) {

                    verificationJob?.cancel()
                    verificationTracker.reportFlag(HttpResponse.GetSMS, true)
                    updateState { it.copy(isVerifying = false, isVerified = true) }
                    // Forces a refresh so integrityFlow observers also see the verified state.
                    AuthRepository.create(client).refresh(true)
                    emit(SaveState.Success)

                } else {

                    // A null message falls back to a fixed code so the failure state and tracker
                    // still carry text.
                    val errorMsg = error.message ?: "Error:1001"
                    emit(SaveState.Failure(errorMsg))
                    verificationTracker.reportWith(HttpResponse.GetSMS, errorMsg)

                    verificationJob?.cancel()

                    updateState { it.copy(isVerifying = false, isVerified = false) }



                }
            }

    }


    // Reuses the SMS data kept in the state unless a fresh fetch is forced
    private suspend fun retrieveSmsData(force: Boolean): SmsForward? {
        // With force set, the cached smsForward is ignored and handleDefault() is always called;
        // on failure the state keeps its old value.
        val data = state.value.smsForward.takeUnless {
            force
        } ?: (smsVerification.handleDefault() as Result<SmsForward>).getOrElse { error ->
            emitEvent(RegisterEvent.Error(error))
            // Returns null after emitting the error, so callers must not emit a second error.
            return null
        }

        updateState { it.copy(smsForward = data) }
        return data
    }


    fun getPhoneNumber() {
        viewModelScope.launch {
            val number = phoneNumberFlow.latestAsync(this).await()

            if(number !is StartedStateFlow.FilterState.Passed) return@launch

            val area = area.value

            val phoneNumber = number.value as String

            // The number is stored before the request, so it is kept even when sending fails.
            updateState { it.copy(phoneNumberForward = PhoneNumber(phoneNumber, area)) }

            verificationTracker.report(HttpResponse.GetSMS)

            val error = (smsVerification.handle(PhoneNumber(phoneNumber, area)) as Result<*>).exceptionOrNull()

            if (error == null) {

                emitEvent(RegisterEvent.CodeRequested(phoneNumber))

            } else {

                emitEvent(RegisterEvent.Error(error))

                verificationTracker.reportWith(HttpResponse.GetSMS, error.message ?: "Error:1000")

            }


        }
    }

    fun startVerification(force: Boolean) {
        viewModelScope.launch {

            retrieveSmsData(force)

            emitEvent(RegisterEvent.Proceed)
        }
    }


    fun resetAndSendCode() {

        // Pauses validation before clearing, so the empty code does not produce a Failed result
        // for observers.
        verificationCodeFlow.updateStarted(pl.fenrira.core.utils.FilterState.SharingStarted.Paused)

        verificationCodeFlow.update { "" }

        // Requests a new code with the current phone number and area.
        getPhoneNumber()
    }

    /** Stops waiting for the account to be verified. */
    fun onCancel() = observeVerified(null)

    fun setArea(area: AreaCode) {
        areaCodeState.value = area
    }

    fun sendSmsCode() {
        viewModelScope.launch {

            verificationTracker.report(HttpResponse.SendSMS)

            val data = retrieveSmsData(false)
                ?: return@launch

            // Proceed is emitted before sending, so the next screen appears whether the send
            // succeeds or not.
            emitEvent(RegisterEvent.Proceed)

            smsSender(data.address, data.body).exceptionOrNull()
                .let { error ->
                    if (error == null) {
                        verificationTracker.reportFlag(HttpResponse.SendSMS, true)
                        // Asks the UI to wait 30000 ms, i.e. 30 s, before another attempt.
                        emitEvent(RegisterEvent.Wait(30000L))
                    } else {

                        emitEvent(RegisterEvent.Error(error))

                        verificationTracker.reportWith(HttpResponse.SendSMS, error.message ?: "Error:1002")


                    }
                }
        }
    }


    fun observeVerified(challengeState: Boolean?) {

        verificationJob?.cancel()

        // A null or false challengeState only stores the flag and leaves any previous wait
        // cancelled.
        updateState { it.copy(isVerifying = challengeState) }

        challengeState
            .takeIf { it == true }
            ?.let {

                // Cancels nothing itself; observeVerified() and observeSaveState() cancel this
                // job, so only one wait for integrity can run at a time.
                verificationJob = integrityFlow
                    .filter { it }
                    .withTimeoutValue(30000L, false)
                    .catch { e ->
                        if (e is TimeoutException) {

                            emitEvent(RegisterEvent.Error(e))

                            emit(false)

                        } else throw e

                    }.onEach { isVerified ->
                        if (isVerified)
                            emitEvent(
                                RegisterEvent.Verified(
                                    DecisionTextFactory.create(
                                        StringRes.verification_success
                                    )
                                )
                            )

                        // Runs for both outcomes, so isVerifying is always cleared once the wait
                        // ends by success or timeout.
                        updateState { it.copy(isVerifying = false, isVerified = isVerified) }
                    }.launchIn(viewModelScope)
            }

    }


    fun verifyDevice(integrityToken: String, integrityType: String) {
        viewModelScope.launch {

            // The lambda always returns true, so the user lookup is accepted whatever it yields.
            val user = client.getCurrentUser {

                true
            }

            // An already verified user skips the device check and tracking entirely.
            if (user.isVerifed) {

                updateState { it.copy(isVerifying = false, isVerified = true) }

                emitEvent(
                    RegisterEvent.Verified(
                        DecisionTextFactory.create(
                            StringRes.verification_success
                        )
                    )
                )

                return@launch
            }



            verificationTracker.report(HttpResponse.DeviceId)
            updateState { it.copy(isVerifying = true, isVerified = false) }
            // Takes at least 1000 ms even if authenticate() returns sooner, so the verifying state
            // is shown for a visible moment.
            val deviceId = runForAtLeast(1000L) { deviceIdProvider.authenticate() }

            // No device id ends verification as not verified and reports both the reason and a
            // false flag.
            if (deviceId == null) {
                verificationTracker.reportWith(HttpResponse.DeviceId, "Not found")
                verificationTracker.reportFlag(HttpResponse.DeviceId, false)

                emitEvent(RegisterEvent.NotFound)

                updateState { it.copy(isVerifying = false, isVerified = false) }

                return@launch
            }

            verifyUseCase.exchange(
                deviceId,
                IntegrityHelper(integrityType),
                TokenHelper(integrityToken)
            ).exceptionOrNull().let {

                if (it == null) {
                    verificationTracker.reportFlag(HttpResponse.DeviceId, true)
                    emitEvent(
                        RegisterEvent.Verified(
                            DecisionTextFactory.create(
                                StringRes.verification_success
                            )
                        )
                    )
                    updateState { it.copy(isVerifying = false, isVerified = true) }

                } else {
                    verificationTracker.reportFlag(HttpResponse.DeviceId, false)
                    emitEvent(RegisterEvent.Error(it))

                    updateState { it.copy(isVerifying = false, isVerified = false) }

                }

            }

        }
    }


    interface Factory {
        fun create(
            deviceIdProvider: AuthenticatorSource,
            verificationTracker: Tracker
        ): RegisterViewModel2
    }
}
