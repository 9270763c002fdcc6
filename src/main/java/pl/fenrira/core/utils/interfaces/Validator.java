package pl.fenrira.core.utils.interfaces;

/**
 * Returns a converted value, not a pass or fail result.
 */
public interface Validator {
    Object transform(Object value);
}
