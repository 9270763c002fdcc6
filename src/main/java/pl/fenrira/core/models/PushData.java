package pl.fenrira.core.models;

/**
 * Interfejs z metodami wspólnymi wszystkim danym pochodzącym z push notification.
 */
public interface PushData {
	/** @return typ wiadomosci */
	String getMessageType();
}
