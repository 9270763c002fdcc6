package app.cams;

import oc.f_2;

public interface FollowersCountProvider {
    /**
     * Returns a flow-like handle keyed by id instead of a single value.
     */
    f_2 getFollowersCount(int id);
}
