package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

/**
 * Wrapper class with data and total items count that could be found.
 * [T] is a generic parameter for items data type.
 */
data class CountableData<T>(
    val data: T,
    @SerializedName("count")
    val total: Int
)
