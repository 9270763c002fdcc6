package pl.fenrira.core.utils.interfaces

/**
 * Maps one input to one output.
 */
interface SelectableItem<in I, out O> {
    fun apply(input: I): O
}
