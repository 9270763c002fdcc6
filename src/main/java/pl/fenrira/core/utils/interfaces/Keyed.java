package pl.fenrira.core.utils.interfaces;

public interface Keyed {
    public static final Companion DEFAULT = Companion.INSTANCE;

    Object getKey();

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * When bit 0 of i is set, the caller left keyName out and null is used; obj is ignored.
         */
        public static Keyed create$default(Companion companion, String str, int i, Object obj) {
            if ((i & 1) != 0) {
                str = null;
            }
            return companion.create(str);
        }

        public final Keyed create(final String keyName) {
            return new NamedKeyProvider(keyName);
        }
    }
}
