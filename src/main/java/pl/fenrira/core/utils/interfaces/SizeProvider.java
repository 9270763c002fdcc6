package pl.fenrira.core.utils.interfaces;

/**
 * Dimensions are Number so callers may report integer or fractional sizes.
 */
public interface SizeProvider {
	Number getHeight();

	Number getWidth();
}
