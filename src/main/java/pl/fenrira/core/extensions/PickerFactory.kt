package pl.fenrira.core.extensions

/** The outcome of an activity-result request: the value picked, or cancelled. */
sealed class PickerFactory<out O> {
    object Cancelled : PickerFactory<Nothing>()
    class Picked<out O>(val value: O) : PickerFactory<O>()
}
