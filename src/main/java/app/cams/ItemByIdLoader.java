package app.cams;

import sb.d_2;

public interface ItemByIdLoader {
    /**
     * Suspending call; the result comes back through the continuation.
     */
    Object fetchById(int id, d_2 continuation);
}
