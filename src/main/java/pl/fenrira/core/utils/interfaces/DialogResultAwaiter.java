package pl.fenrira.core.utils.interfaces;

import sb.d_2;

public interface DialogResultAwaiter {
    Object refresh(d_2 continuation);
}
