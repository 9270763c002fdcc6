package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

public interface DialogResultAwaiter {
    Object refresh(Continuation continuation);
}
