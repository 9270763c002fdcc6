package pl.fenrira.core.utils;

/**
 * Marker objects used to tell an absent value from an empty one.
 */
public interface Sentinel {

    final class Absent implements Sentinel {
        public static final Sentinel.Absent INSTANCE = new Sentinel.Absent();

        private Absent() {
        }
    }

    final class Empty implements Sentinel {
        public static final Sentinel.Empty INSTANCE = new Sentinel.Empty();

        private Empty() {
        }
    }
}
