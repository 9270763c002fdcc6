package pl.fenrira.core.sync.responses

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import errors.ApiException
import kotlinx.parcelize.Parcelize

open class Api2Response<T> {

    @Expose
    @SerializedName("status")
    var status: String? = null
        private set

    @Expose
    @SerializedName("result")
    var result: T? = null
        private set

    @Expose
    var errors: HashMap<String, ApiError>? = null
        private set

    class Api2EmptyResponse<T> : Api2Response<T>()

    class Api2ErrorResponse(var apiException: ApiException) : Api2Response<Unit>()

    /**
     * Only the first entry of the map is returned; any further errors are ignored, and an empty
     * map yields null.
     */
    val error: ApiError?
        get() = errors?.let { it.entries.firstOrNull()?.value }

    /**
     * The check is case-sensitive, so a null or differently cased status counts as not OK.
     */
    fun isOk(): Boolean = status == "OK"

    @Parcelize
    data class ApiError(
        val code: String? = null,
        val message: String? = null
    ) : Parcelable
}
