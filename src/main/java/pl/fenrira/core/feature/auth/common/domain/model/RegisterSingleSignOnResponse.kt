/*
 * Holds the Gson-deserialized payload of a single sign-on registration call inside the
 * Api2Response envelope. Every field is nullable, and SsoOutcome picks its outcome from which
 * fields are present.
 */
package pl.fenrira.core.feature.auth.common.domain.model

import com.google.gson.annotations.SerializedName
import pl.fenrira.core.sync.responses.Api2Response

class RegisterSingleSignOnResponse : Api2Response<RegisterSingleSignOnResponse.Result>() {

	data class Result(
		@SerializedName("login") val login: String?,
		@SerializedName("hash") val hash: String?,
		@SerializedName("proposed_login") val proposedLogin: String?,
		@SerializedName("password") val password: String?,
		@SerializedName("sso_id") val ssoId: String?,
		@SerializedName("sso_type") val ssoType: String?,
		@SerializedName("email") val email: String?,
		@SerializedName("gender") val gender: String?,
		@SerializedName("birthday") val birthday: String?,
		@SerializedName("first_name") val firstName: String?,
		@SerializedName("location_id") val locationId: Int?
	)

}
