/*
 * LiveData observer adapter that forwards each value to a wrapped function. Its equality and
 * hashing come from that function.
 */
package app.profile

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer wrapper that compares equal to any other wrapper around the same function
internal class FunctionObserver(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality holds against any Observer that is also a FunctionAdapter with an equal delegate,
     * not only against this class.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Hashes the delegate so that equal wrappers share a hash, which keeps hashCode consistent
     * with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
