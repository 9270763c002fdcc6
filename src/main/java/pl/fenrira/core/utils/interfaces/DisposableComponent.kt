/*
 * Holds one value until onDispose clears it through replaceValue, so subclass overrides of
 * replaceValue or currentValue also decide isAttached and requireValue.
 */
package pl.fenrira.core.utils.interfaces

abstract class DisposableComponent<T : Any>(obj: T) : Disposable2 {

    private var value: T? = obj

    protected fun requireValue(): T {
        return checkNotNull(currentValue) { "Component in ${this.javaClass} already disposed" }
    }

    val isAttached: Boolean
        get() = currentValue != null

    open fun replaceValue(value: T?) {
        this.value = value
    }

    open val currentValue: T?
        get() = value

    override fun onDispose() {
        replaceValue(null)
    }
}
