/*
 * A RequestKey with any key and a refresh flag that defaults to false.
 */
package wk

data class SimpleRequest(
    override val key: Any,
    val refresh: Boolean = false,
) : RequestKey
