package pl.fenrira.core.models;

/**
 * Singleton standing for the lack of a location, with id -1.
 */
public final class NoLocation extends Location {
    public static final NoLocation INSTANCE = new NoLocation();

    private NoLocation() {
        super(-1L, "hell");
    }
}
