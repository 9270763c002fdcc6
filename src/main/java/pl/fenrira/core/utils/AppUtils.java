package pl.fenrira.core.utils;

import java.util.concurrent.Executor;

/** App-wide helpers. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The shared pool for short background jobs. */
    public static final class Background {
        private static final Executor EXECUTOR = new ExecutorProvider().getBackgroundExecutor();

        public static Executor executor() {
            return EXECUTOR;
        }
    }
}
