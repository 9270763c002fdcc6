/*
 * A sealed resize option; Resize animates by default and skips insets.
 */
package pl.fenrira.core.extensions

sealed interface ResizeSpec {
	data class Resize(val animate: Boolean=true, val inset: Boolean=false): ResizeSpec
}
