/*
 * Sealed location replies: the result of Data is a list of RequestLocation models, while the
 * result of Add is its own nested id and name class.
 */
package pl.fenrira.core.sync.responses

import pl.fenrira.core.models.RequestLocation

sealed class LocationApiResponse<T> : Api2Response<T>() {

    class Data : LocationApiResponse<List<RequestLocation>>()

    class Add : LocationApiResponse<Add.RequestLocation>() {

        class RequestLocation(
            val id: Int,
            val name: String
        )
    }
}
