/*
 * Holds one login string, which Gson names login in JSON.
 */
package pl.fenrira.core.feature.auth.common.data

import com.google.gson.annotations.SerializedName

class ProposedLogin(@SerializedName("login") val login: String)
