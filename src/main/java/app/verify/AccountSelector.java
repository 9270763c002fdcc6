/*
 * Declares an asynchronous operation that yields a String through a Kotlin Continuation.
 */
package app.verify;

import kotlin.coroutines.Continuation;

public interface AccountSelector {

	Object encode(Continuation<? super String> continuation);
}
