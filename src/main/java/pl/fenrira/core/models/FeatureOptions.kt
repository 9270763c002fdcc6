/*
 * Models the answer shapes a feature can take: free text, multiple choice, a range, a single
 * choice, a number, and an empty Null object. Each shape implements Parcelable by hand. In every
 * subclass, writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * exactly that order, so that order is the parcel layout. Lists are stored as a count followed by
 * the elements. Nullable values are either written with writeString or writeParcelable, or stored
 * as a 0/1 flag followed by the value.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import pl.fenrira.core.utils.IntRangeParceler

sealed class FeatureOptions : Parcelable {

    /**
     * text is read back with a non-null assertion, while label may be null; writeString stores a
     * null so that readString returns null.
     */
    class Text(val text: String, val label: String?) : FeatureOptions(){
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(text)
            out.writeString(label)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Text> {
                override fun createFromParcel(parcel: Parcel) = Text(
                    parcel.readString()!!,
                    parcel.readString(),
                )

                override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
            }
        }
    }

    class Multi(
        val items: List<FeatureItem.Checkable>,
        val selected: List<FeatureItem.Default>,
        val other: String?,
        val extended: Boolean,
        val hint: String?,
    ) : FeatureOptions() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(items.size)
            // Elements go through their own writeToParcel, without the class name that
            // writeParcelable would add, so the reader must create exactly this element type.
            for (feature in items) feature.writeToParcel(out, flags)
            out.writeInt(selected.size)
            for (feature in selected) feature.writeToParcel(out, flags)
            out.writeString(other)
            // The Boolean is stored as 1 or 0; the reader treats any nonzero int as true.
            out.writeInt(if (extended) 1 else 0)
            out.writeString(hint)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Multi> {
                override fun createFromParcel(parcel: Parcel): Multi = Multi(
                    parcel.readInt().let { count ->
                        buildList(count) {
                            repeat(count) {
                                // parcelableCreator supplies the parcelize-generated CREATOR for
                                // FeatureItem.Checkable, which reads one element in the layout
                                // written at 103.
                                add(parcelableCreator<FeatureItem.Checkable>().createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readInt().let { count ->
                        buildList(count) {
                            repeat(count) {
                                add(parcelableCreator<FeatureItem.Default>().createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                )

                override fun newArray(size: Int): Array<Multi?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    class Range(
        val from: IntRange,
        val to: IntRange,
        val selected: IntRange,
    ) : FeatureOptions() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // with(IntRangeParceler) brings its write extension into scope; the three ranges are
            // written as from, to, selected, and CREATOR reads them back in that same order.
            with(IntRangeParceler) {
                from.write(out, flags)
                to.write(out, flags)
                selected.write(out, flags)
            }
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Range> {
                override fun createFromParcel(parcel: Parcel) = Range(
                    IntRangeParceler.create(parcel),
                    IntRangeParceler.create(parcel),
                    IntRangeParceler.create(parcel)
                )

                override fun newArray(size: Int): Array<Range?> = arrayOfNulls(size)
            }
        }
    }

    class Single(
        val items: List<FeatureItem>,
        val selected: FeatureItem?,
        val extended: Boolean,
    ) : FeatureOptions() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(items.size)
            // writeParcelable records each item's class, so different FeatureItem subclasses can
            // share the list; the reader resolves them with Single's class loader.
            for (featureItem in items) out.writeParcelable(featureItem, flags)
            // selected may be null; readParcelable then returns null on the reading side.
            out.writeParcelable(selected, flags)
            out.writeInt(if (extended) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Single> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel) = Single(
                    parcel.readInt().let { length ->
                        // elements are taken as read, without a null check
                        buildList<FeatureItem?>(length) {
                            repeat(length) {
                                add(parcel.readParcelable(Single::class.java.classLoader))
                            }
                        } as List<FeatureItem>
                    },
                    parcel.readParcelable(Single::class.java.classLoader),
                    parcel.readInt() != 0,
                )

                override fun newArray(size: Int) = arrayOfNulls<Single>(size)
            }
        }
    }

    class Number(
        val min: Int,
        val max: Int,
        val selected: Int?,
    ) : FeatureOptions() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(min)
            out.writeInt(max)
            // The flag comes first: selected = 7 is written as min, max, 1, 7, while null is
            // written as min, max, 0 with no value after it.
            if (selected == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(selected)
            }
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Number> {
                override fun createFromParcel(parcel: Parcel) = Number(
                    parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                )

                override fun newArray(size: Int) = arrayOfNulls<Number>(size)
            }
        }
    }

    /**
     * Null has no fields but still writes one int. Its CREATOR returns the same singleton, so
     * identity checks against Null keep working after parceling.
     */
    object Null : FeatureOptions() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField val CREATOR = object : Parcelable.Creator<Null> {
            override fun createFromParcel(parcel: Parcel): Null {
                // Reads and discards the int written at 242, so that later reads from the same
                // parcel stay aligned.
                parcel.readInt()
                return Null
            }

            override fun newArray(size: Int) = arrayOfNulls<Null>(size)
        }
    }
}
