package app.feature

import kotlin.time.Duration

/**
 * Konfiguracja rozmowy
 */
data class TalkConfig(
    val isDisappearingMessageEnabled: Boolean = false,
    val isSecure: Boolean = true,
    val videoDuration: Duration = Duration.ZERO,
    val audioDuration: Duration = Duration.ZERO
)
