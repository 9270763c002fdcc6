package pl.fenrira.core.utils.interfaces

abstract class DisposableComponent(obj: Any) : Disposable2 {

    private var value: Any? = obj

    /**
     * Throws IllegalStateException after onDispose or after the value was replaced with null.
     */
    protected fun requireValue(): Any {
        return checkNotNull(currentValue) { "Component in ${this.javaClass} already disposed" }
    }

    val isAttached: Boolean
        get() = currentValue != null

    open fun replaceValue(value: Any?) {
        this.value = value
    }

    /**
     * Subclasses that override this also change isAttached and requireValue.
     */
    open val currentValue: Any?
        get() = value

    /**
     * Goes through replaceValue, so an override of it also sees the disposal.
     */
    override fun onDispose() {
        replaceValue(null)
    }
}
