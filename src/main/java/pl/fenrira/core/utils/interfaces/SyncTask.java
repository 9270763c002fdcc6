package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

public interface SyncTask {
    void start();
    void stop();
    Object load(Continuation continuation);
}
