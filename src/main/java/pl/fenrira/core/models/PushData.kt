package pl.fenrira.core.models

/**
 * Interfejs z metodami wspólnymi wszystkim danym pochodzącym z push notification.
 */
interface PushData {
    /** typ wiadomosci */
    val messageType: String?
}
