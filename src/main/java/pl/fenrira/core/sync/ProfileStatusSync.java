/*
 * Sends a visit value for one profile through saveVisits after a 3000 ms debounce, starting with
 * 1. Each successful send calls reset, which queues 0 as the next debounced value.
 */
package pl.fenrira.core.sync;

import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.interfaces.EmptyCallback;

public final class ProfileStatusSync extends DebouncedTask {

    private final StaticProfilData profile;
    private boolean pending;
    private int attempts;

    public ProfileStatusSync(StaticProfilData profile) {
        super(3000);
        // Runs before profile is assigned; this works only because process fires after the 3000 ms
        // delay.
        submit(1);
        this.profile = profile;
    }

    @Override
    boolean process(Object value) {
        return send((Integer) value);
    }

    boolean send(Integer value) {
        if (value != null) {
            pending = true;
            attempts++;
            ApiClient2.getInstance()
                    .getApi()
                    .saveVisits(profile.getId(), value)
                    .enqueue(new EmptyCallback());
            reset();
            return true;
        }
        return false;
    }

    public void reset() {
        submit(0);
    }
}
