/*
 * Typed response for the contact-list call, parameterising Api2Response with a Result that holds
 * the contact count and the list of contact DTOs.
 */
package pl.fenrira.core.feature.contact_list.data.remote.response

import com.google.gson.annotations.SerializedName

import pl.fenrira.core.feature.contact_list.data.remote.dto.ContactDto
import pl.fenrira.core.sync.responses.Api2Response

class GetContactsListResponse : Api2Response<GetContactsListResponse.Result>() {
    class Result(
        @SerializedName("count") val total: Int = 0,
        @SerializedName("contacts") val items: List<ContactDto>
    )
}
