/*
 * Holds two integers, title and message, as an immutable value.
 */
package pl.fenrira.core.models

data class SolnoTixContent(val title: Int, val message: Int)
