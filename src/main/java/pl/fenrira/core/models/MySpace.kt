/*
 * Sealed model whose one variant, Website, pairs a text label with an untyped value.
 */
package pl.fenrira.core.models

sealed class MySpace {
    abstract val label: String
    abstract val value: Any
    var id = 0L
        private set

    data class Website(override val label: String, override val value: Any):MySpace()
}
