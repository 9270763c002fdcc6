/*
 * Single-method contract that takes a Payload and dispatches it.
 */
package pl.fenrira.core.utils.interfaces;

import pl.fenrira.core.models.node.Payload;

public interface PayloadDispatcher {
    void dispatch(Payload payload);
}
