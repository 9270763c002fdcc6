package pl.fenrira.core.utils.interfaces;

import oc.l0_2;

public interface ConnectionController {
    void connect();
    void disconnect();
    l0_2 getState();
}
