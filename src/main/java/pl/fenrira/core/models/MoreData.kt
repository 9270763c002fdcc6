/*
 * Holds a nullable placeholder text, a count and an optional action name.
 */
package pl.fenrira.core.models

data class MoreData(val placeholder: String?, val count: Int, val actionName: String = "")
