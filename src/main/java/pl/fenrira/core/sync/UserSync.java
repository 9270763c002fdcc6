package pl.fenrira.core.sync;

import java.util.List;

/**
 * Online-state sync of the users kept on the device.
 */
public final class UserSync {
    private UserSync() {
    }

    /**
     * A local store of users: gives up to size ids to ask about and takes the ids found online.
     */
    public interface UsersWatcher {
        List<Integer> getUsersIds(int size);

        void updateOnline(int... ids);
    }
}
