package pl.fenrira.core.utils.interfaces;

import sb.d_2;

public interface SessionRequester {
    boolean isConnected();
    Object requestToken(String eventId, String sessionId, d_2 cont);
}
