package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.utils.interfaces.KeyedItem

/**
 * Item of a feature list, keyed by its [id].
 */
sealed class FeatureItem : KeyedItem, Parcelable {

    /** Applicable to all [FeatureItem]s, identifier that also serves as the key. */
    abstract val id: Long
    /** Applicable to all [FeatureItem]s, representing main label to display. */
    abstract val label: String?

    override val key: Long
            get() = id

    /** Item that may carry details.
     *
     *  @param id identifier of the item
     *  @param label main label to display
     *  @param extended whether the item has details
     *  @param hint label of the details
     */
    @Parcelize
    data class Selectable(
        override val id: Long,
        override val label: String,
        @SerializedName("has_details") val extended: Boolean,
        @SerializedName(value = "details_label") val hint: String?
    ) : FeatureItem()

    /** Item with a label and optional details.
     *
     *  @param id identifier of the item
     *  @param label main label to display
     *  @param details additional information, optional
     */
    @Parcelize
    data class Default(
        override val id: Long,
        override val label: String?,
        val details: String? = null
    ) : FeatureItem()

    /** Item consisting of an [id] and a [label] only. */
    @Parcelize
    data class Checkable(
        override val id: Long,
        override val label: String
    ) : FeatureItem()

    /** Item consisting of a [label] only; its [id] is always 0 and is not parcelled.
     *
     *  @param label main label to display
     */
    @Parcelize
    data class Skip(override val label: String) : FeatureItem() {
        /**
         * Excluded from the parcel, so an unparcelled Skip always comes back with id 0; its key is
         * therefore always 0 too.
         */
        @IgnoredOnParcel
        override var id: Long = 0
            /**
             * The private setter keeps id fixed at 0 from outside; because id is declared in the
             * body, data-class equals, hashCode and copy ignore it.
             */
            private set
    }

    /** Item describing a condition.
     *
     *  @param id identifier of the item
     *  @param label main label to display
     *  @param name name of the condition
     *  @param completed whether the condition has been met
     */
    @Parcelize
    data class Condition(
        override val id: Long,
        override val label: String?,
        val name: String?,
        val completed: Boolean
    ) : FeatureItem()
}
