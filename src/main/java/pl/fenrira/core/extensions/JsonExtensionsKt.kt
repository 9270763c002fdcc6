/*
 * Builds org.json objects from key-value pairs; if a key repeats, mapOf keeps the last value.
 */
package pl.fenrira.core.extensions

import org.json.JSONObject

fun jsonOf(vararg pairs: Pair<String, Any?>): JSONObject = mapOf(*pairs).toJson()

fun Map<*, *>.toJson(): JSONObject = JSONObject(this)
