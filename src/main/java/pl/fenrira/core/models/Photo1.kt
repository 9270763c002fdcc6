package pl.fenrira.core.models

/**
 * Anything that can report an image source string.
 */
interface Photo1 {

    val source: String?
}
