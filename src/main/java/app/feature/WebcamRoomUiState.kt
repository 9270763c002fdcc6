/*
 * Holds the webcam room screen state as a list of tips.
 */
package app.feature

data class WebcamRoomUiState(
    val tips: List<TipEvent> = emptyList()
)
