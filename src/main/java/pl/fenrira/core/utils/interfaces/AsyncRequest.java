package pl.fenrira.core.utils.interfaces;

import sb.d_2;

public interface AsyncRequest {
    Object execute(PropertyStore.PropertyKey key, d_2 continuation);
}
