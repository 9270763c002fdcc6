package pl.fenrira.core.models;

/**
 * A source that also carries owner and photo ids as longs.
 */
public interface Photo2 extends Photo1 {
    long getOwnerId();
    long getPhotoId();
}
