/*
 * Holds a notification action as a non-null type and label pair.
 */
package pl.fenrira.core.models

data class NotificationAction(
    val type: String,
    val label: String
)
