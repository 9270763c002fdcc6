/*
 * Processes SignupData through a Kotlin coroutine Continuation and returns an untyped Object
 * result.
 */
package app.session;

import app.verification.SignupData;

import kotlin.coroutines.Continuation;

public interface SessionUseCase {
    Object process(SignupData data, Continuation continuation);
}
