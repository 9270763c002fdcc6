package pl.fenrira.core.models;

/**
 * Anything that can report an image source string.
 */
public interface Photo1 {

    String getSource();
}
