package pl.fenrira.core.extensions

/** Empty action used as the default commit callback. */
internal class NoOpAction private constructor() : () -> Unit {
    override fun invoke() = noOp()
    fun noOp() = Unit

    companion object {
        /**
         * The constructor is private, so this is the only instance.
         */
        val INSTANCE = NoOpAction()
    }
}
