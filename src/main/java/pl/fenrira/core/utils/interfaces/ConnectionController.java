/*
 * Contract for opening and closing a connection and exposing its state as a Kotlin StateFlow.
 */
package pl.fenrira.core.utils.interfaces;

import kotlinx.coroutines.flow.StateFlow;

public interface ConnectionController {
    void connect();
    void disconnect();
    StateFlow getState();
}
