package pl.fenrira.core.feature.auth.common.data

import com.google.gson.annotations.SerializedName

/** Session id the server gives a newly registered account. */
class SessionId(@SerializedName("session_id") val sessionId: String)
