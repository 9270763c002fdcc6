package pl.fenrira.core.utils.interfaces

/**
 * Dimensions are Number so callers may report integer or fractional sizes.
 */
interface SizeProvider {
    val height: Number

    val width: Number
}
