/*
 * Contract for a suspendable, cancellable task identified by id.
 */
package pl.fenrira.core.utils.interfaces

interface Task2 {
    val id: String
    suspend fun run(): Any
    fun cancel()

    companion object {
        // Appends the params to the name as [key:value,key:value].
        fun formatName(name: String, params: Map<String, Any?>): String {
            if (params.isEmpty()) return name
            // Order follows the map's key order: formatName("sync", mapOf("a" to 1, "b" to null))
            // gives "sync[a:1,b:null]"; an empty map returns the name unchanged.
            return name + params
                .keys
                .foldIndexed("[") { index, acc, key ->
                    if (index != 0) "$acc,$key:${params[key]}" else "$acc$key:${params[key]}"
                } + "]"
        }
    }
}
