package pl.fenrira.core.utils.interfaces;

import pl.fenrira.core.models.node.Payload;

public interface PayloadDispatcher {
    void handlePayload(Payload payload);
}
