/*
 * Runs a sign-in in the view model's scope and publishes each result on eventFlow before logging
 * it, so collectors get the result ahead of any reporting.
 */
package app.flags

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthOperation
import authresult.AuthResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.utils.ErrorReporter
import autherror.AuthException

open class SignInViewModel(private val signInUseCase: AuthOperation) : ViewModel() {

	/**
	 * Built with no replay or buffer, so emit waits for active collectors and a result sent while
	 * none collect is lost.
	 */
	private val events = MutableSharedFlow<AuthResult>()
	val eventFlow = events.asSharedFlow()

	fun signIn(credential: AuthCredentials) {
		viewModelScope.launch {
			val result = signInUseCase.authenticate(credential) as AuthResult
			events.emit(result)

			when (result) {
				is AuthResult.Done -> {
					Logger2.log("SignIn Ok")
				}
				is AuthResult.Failed -> {
					// A failure with no exception is reported as an AuthException with an Unknown
					// reason that carries the result's message.
					ErrorReporter.logException(
						result.exception
							?: AuthException(AuthException.Reason.Unknown(result.message), result.message)
					)
					Logger2.log("SignIn Error, message=${result.message}")
				}
				is AuthResult.Cancelled, is AuthResult.RegistrationRequired -> {
				}
				is AuthResult.Unknown -> {
					Logger2.log("Something unexpected happened with: ${credential::class.java.simpleName}")
				}
			}
		}
	}
}
