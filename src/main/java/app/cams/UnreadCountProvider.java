package app.cams;

import oc.f_2;

public interface UnreadCountProvider {
    /**
     * Returns a flow-like handle keyed by id instead of a single value.
     */
    f_2 getUnreadCount(int id);
}
