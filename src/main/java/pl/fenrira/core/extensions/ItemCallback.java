/*
 * Declares one method that accepts a Kotlin function taking a LifecycleCoroutineScope and
 * returning Unit.
 */
package pl.fenrira.core.extensions;

import androidx.lifecycle.LifecycleCoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ItemCallback {
    void invokeOnDispose(Function1<? super LifecycleCoroutineScope, Unit> callback);
}
