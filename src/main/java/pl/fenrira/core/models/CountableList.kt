package pl.fenrira.core.models

import com.google.gson.annotations.SerializedName

/**
 * Wrapper class with limited list of items and total items count that could be found.
 * [T] is a generic parameter for items data type.
 */
open class CountableList<T>(
    @SerializedName("count")
    open val total: Int,
    items: List<T>
) {
    /**
     * Backed by the constructor argument so subclasses can override items and still keep the
     * "items" JSON name.
     */
    @SerializedName("items")
    open val items: List<T> = items
}
