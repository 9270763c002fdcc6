package pl.fenrira.core.utils;

import android.os.SystemClock;

import kotlin.Unit;
import pl.fenrira.core.utils.interfaces.TimeProvider;

/**
 * Reports the time as the server sees it, measured from the device's monotonic clock.
 */
public final class ServerClock implements TimeProvider {

    public static final ServerClock INSTANCE;

    // Difference between server time and the device's monotonic clock
    private static long serverOffset;
    private static boolean synced;

    private ServerClock() {

    }

    static {
        ServerClock instance = new ServerClock();
        INSTANCE = instance;
    }

    public final void setServerTime(long serverTime) {
        synchronized (this) {
            // elapsedRealtime is not affected by changes to the device clock; for example, server
            // time 1000000 at elapsed 400 gives an offset of 999600.
            serverOffset = (serverTime - SystemClock.elapsedRealtime());
            synced = true;
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public long now() {
        synchronized (this) {
            if (!synced) {
                // Until the first server sync, the device wall clock is used instead.
                return System.currentTimeMillis();
            } else {
                return serverOffset + SystemClock.elapsedRealtime();
            }
        }
    }
}
