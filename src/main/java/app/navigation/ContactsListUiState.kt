/*
 * Immutable state snapshot; the defaults give an idle, empty state with notifications enabled.
 */
package app.navigation

import pl.fenrira.core.utils.interfaces.Task2

data class ContactsListUiState(
    val isLoading: Boolean = false,
    private val updateTime: Long = System.currentTimeMillis(),
    val notificationsEnabled: Boolean = true,
    private val removeJob: Task2? = null,
    val selected: List<Any?> = emptyList(),
    val items: List<Any?> = emptyList(),
    val isCompleted: Boolean = false,
)
