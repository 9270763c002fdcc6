package pl.fenrira.core.events;

/**
 * Common base of the events posted on the app's event bus.
 */
public abstract class BaseEvent {
}
