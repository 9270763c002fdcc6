package app.feature

import app.decision2.DecisionOption
import content.DecisionContent

/**
 * What the profile's decision bar shows: the content and title it is about and the reactions
 * offered. A fresh state is loading and offers nothing.
 */
data class DecisionUiState(
    val isLoading: Boolean = true,
    val content: DecisionContent? = null,
    val title: DecisionContent.Title? = null,
    val reactions: List<DecisionOption> = emptyList(),
)
