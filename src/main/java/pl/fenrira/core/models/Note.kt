/*
 * Pairs an optional title with a required, possibly styled, description text.
 */
package pl.fenrira.core.models

open class Note(val title: String?, val description: CharSequence) {}
