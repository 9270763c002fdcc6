package pl.fenrira.core.feature.settings.presentation

object SearchDelayMapper {
    // No debounce for empty input, otherwise wait 500 ms
    operator fun invoke(value: String): Long = if (value.isEmpty()) 0L else 500L
}
