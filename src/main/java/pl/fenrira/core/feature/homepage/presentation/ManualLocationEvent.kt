package pl.fenrira.core.feature.homepage.presentation

import pl.fenrira.core.ui.interfaces.TextProvider

/** One-off events of the location screens. */
sealed class ManualLocationEvent {
    /** A message for the user, shown by the manual location screen as a toast. */
    open class ShowMessage(val message: TextProvider) : ManualLocationEvent()
}

/** Results the location view model hands to its screens. */
object PickerFactory {
    /** A failed save: its text is shown to the user. */
    class Result(data: TextProvider) : ManualLocationEvent.ShowMessage(data)
}
