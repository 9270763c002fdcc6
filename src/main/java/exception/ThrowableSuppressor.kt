/*
 * Offers overridable hooks for attaching a suppressed exception and for creating a fallback random
 * source. addSuppressed is looked up by reflection once, when SuppressMethods first initializes.
 * If no matching method is found, the lookup leaves null and suppress does nothing.
 */
package exception

import random.RandomBase2
import random.ThreadLocalRandomSource
import java.lang.reflect.Method

public abstract class ThrowableSuppressor {
    open fun suppress(cause: Throwable, exception: Throwable) {
        SuppressMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createFallback(): RandomBase2 = ThreadLocalRandomSource()

    private object SuppressMethods {
        val addSuppressedMethod: Method?

        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod =
                methods.find { it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java }
            getSuppressedMethod = methods.find { it.name == "getSuppressed" }
        }
    }
}
