package pl.fenrira.core.utils.interfaces;

import sb.d_2;

public interface SyncTask {
    void start();
    void stop();
    Object load(d_2 continuation);
}
