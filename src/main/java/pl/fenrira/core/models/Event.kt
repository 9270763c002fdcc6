package pl.fenrira.core.models

import pl.fenrira.core.utils.UiState

/** Represents an event with a [type], an optional [message] and a [UiState]. */
data class Event(
    val type: Int,
    val message: String?,
    val state: UiState
)
