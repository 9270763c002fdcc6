/*
 * Wraps a list of Feature together with a separately stored total, and gives indexed access,
 * lookup by name and a filtered view. It is flattened into a Parcel by hand. writeToParcel writes
 * the total, then the item count, then each feature through writeParcelable. CREATOR reads that
 * same sequence back in the same order, so the two must be changed together.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

class FeatureList(
    override val total: Int,
    override val items: List<Feature>
) : CountableList<Feature>(
    total,
    items,
), Parcelable {

    operator fun get(i: Int) = items[i]
    val size get() = items.size
    /**
     * Recomputes adjusted on every access, so each read maps and filters the whole list again.
     */
    val adjustedSize get() = adjusted.size

    /**
     * Returns list of Feature, merged ones replaced by their root, *excluding*:
     *  - [Feature.Blank]
     *  - any feature named "in_relationship"
     */
    val adjusted: List<Feature>
        get() = items
            .map { if (it is Feature.Merged) it.root else it }
            .filterNot { it is Feature.Blank || it.name == "in_relationship" }

    /**
     * Searches the raw items, not adjusted, so merged and blank features can match; the first
     * match wins and null means no match.
     */
    fun findByName(name: String) = items.firstOrNull { it.name == name }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FeatureList> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel) = FeatureList(
                parcel.readInt(),
                parcel.readInt().let { size ->
                    // elements are taken as read, without a null check
                    buildList<Feature?>(size) {
                        repeat(size) {
                            // readParcelable resolves each feature's concrete class through
                            // FeatureList's class loader, matching the class name that
                            // writeParcelable records.
                            add(parcel.readParcelable(FeatureList::class.java.classLoader))
                        }
                    } as List<Feature>
                }
            )

            override fun newArray(size: Int): Array<FeatureList?> = arrayOfNulls(size)
        }

        /**
         * Shared empty instance with total 0 and no items.
         */
        val NULL = FeatureList(0, emptyList())
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(total)
        out.writeInt(items.size)
        for (feature in items) out.writeParcelable(feature, flags)
    }

}
