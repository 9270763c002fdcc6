/*
 * Singleton TimeProvider whose now() returns the current wall-clock time in milliseconds from
 * System.currentTimeMillis.
 */
package pl.fenrira.core.utils;

import pl.fenrira.core.utils.interfaces.TimeProvider;

public final class TimeSource implements TimeProvider {

    public static final TimeSource INSTANCE = new TimeSource();

    private TimeSource() {
        super();
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

}
