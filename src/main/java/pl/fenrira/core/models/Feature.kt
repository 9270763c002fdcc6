/*
 * Models one named feature as a closed set of Parcelable variants: multiple-choice items, a single
 * pick, free text, a numeric range, a number, a yes/no condition, a blank, and two wrappers that
 * hold other features. Every variant is keyed by its name and ordered by weight, so a sorted list
 * puts Blank (-1) first, then Multi and Detail (0), then Text, Number and Condition (5), Range (6)
 * and Single (10), with Merged taking its root's place. Each variant writes its fields to a Parcel
 * by hand, and its CREATOR reads them back in the same order, so the two must always change
 * together.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import pl.fenrira.core.utils.interfaces.KeyedItem

sealed class Feature : KeyedItem, Comparable<Feature>, Parcelable {

    companion object {
        /**
         * Marks an entry with no backing id; Multi gives it to the synthesized free-text entry and
         * Single uses it as the default id.
         */
        const val NO_ID = -1L
    }

    abstract val name: String

    /**
     * Final and equal to name, so two features with the same name share a key whatever their
     * variant.
     */
    final override val key
        get() = name

    open val weight = 0

    /**
     * Subtraction gives ascending weight order, and the weights here are small enough that it
     * cannot overflow. Example: Single (10) against Text (5) gives 5, so Text sorts first. Equal
     * weights compare as 0 even when the names differ.
     */
    override fun compareTo(other: Feature): Int = weight - other.weight

    data class Multi(
            val items: List<FeatureItem>,
            val other: String? = null,
            override val name: String,
    ) : Feature() {

        /** Items with the free-text [other] answer appended as an extra entry, if present. */
        @IgnoredOnParcel
        val adjusted: List<FeatureItem>
            get() = if (other != null) {
                // The appended entry carries NO_ID, which tells it apart from real items, and
                // items itself is left unchanged. Example: two items with other "x" give three
                // entries.
                items + FeatureItem.Default(NO_ID, other)
            } else {
                items
            }

        companion object CREATOR : Parcelable.Creator<Multi> {

            /**
             * Reads the count, then that many items, then other and name, mirroring writeToParcel;
             * a null item read back throws through the non-null assertion.
             */
            override fun createFromParcel(parcel: Parcel) = Multi(
                    items = mutableListOf<FeatureItem>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable<FeatureItem>(Multi::class.java.classLoader)!!)
                        }
                    },
                    other = parcel.readString(),
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Multi?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            // The count goes first so createFromParcel knows how many readParcelable calls to make
            // before reading the strings.
            writeInt(items.size)
            items.forEach { writeParcelable(it, flags) }
            writeString(other)
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Single(
            val id: Long = NO_ID,
            val label: String,
            val details: String?,
            override val name: String,
    ) : Feature() {

        /**
         * Weight 10 sorts single picks after every other leaf kind.
         */
        override val weight = 10

        companion object CREATOR : Parcelable.Creator<Single> {

            /**
             * Fields are read in exactly the order writeToParcel writes them: id, label, details,
             * name.
             */
            override fun createFromParcel(parcel: Parcel) = Single(
                    id = parcel.readLong(),
                    label = parcel.readString()!!,
                    details = parcel.readString(),
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Single?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeLong(id)
            writeString(label)
            writeString(details)
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Text(
            val text: String,
            override val name: String,
    ) : Feature() {

        override val weight = 5

        companion object CREATOR : Parcelable.Creator<Text> {

            override fun createFromParcel(parcel: Parcel) = Text(
                    text = parcel.readString()!!,
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Text?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeString(text)
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Range(
            val from: Int,
            val to: Int,
            override val name: String,
    ) : Feature() {

        /**
         * Weight 6 places ranges just after the weight-5 kinds and before Single.
         */
        override val weight = 6

        companion object CREATOR : Parcelable.Creator<Range> {

            override fun createFromParcel(parcel: Parcel) = Range(
                    from = parcel.readInt(),
                    to = parcel.readInt(),
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Range?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeInt(from)
            writeInt(to)
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Number(
            val value: Int,
            override val name: String,
    ) : Feature() {

        override val weight = 5

        companion object CREATOR : Parcelable.Creator<Number> {

            override fun createFromParcel(parcel: Parcel) = Number(
                    value = parcel.readInt(),
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Number?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeInt(value)
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Condition(
            val value: Boolean,
            val label: String? = null,
            override val name: String,
    ) : Feature() {

        override val weight = 5

        companion object CREATOR : Parcelable.Creator<Condition> {

            override fun createFromParcel(parcel: Parcel) = Condition(
                    value = parcel.readInt() != 0,
                    label = parcel.readString(),
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Condition?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeInt(if (value) 1 else 0)
            writeString(label)
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Blank(
            override val name: String,
    ) : Feature() {

        /**
         * A weight of -1 sorts blanks ahead of every other variant.
         */
        override val weight = -1

        companion object CREATOR : Parcelable.Creator<Blank> {

            override fun createFromParcel(parcel: Parcel) = Blank(
                    name = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<Blank?> = arrayOfNulls(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeString(name)
        }

        override fun describeContents() = 0
    }

    data class Merged(
            val root: Feature,
            val next: Feature?,
    ) : Feature() {

        /**
         * Name and weight both come from root, so a Merged is keyed and sorted as its root; next
         * affects neither.
         */
        override val name: String
            get() = root.name

        override val weight: Int
            get() = root.weight

        companion object CREATOR : Parcelable.Creator<Merged> {

            override fun createFromParcel(parcel: Parcel) = Merged(
                    root = parcel.readParcelable(Merged::class.java.classLoader)!!,
                    next = parcel.readParcelable(Merged::class.java.classLoader),
            )

            override fun newArray(size: Int) = arrayOfNulls<Merged>(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeParcelable(root, flags)
            writeParcelable(next, flags)
        }

        override fun describeContents() = 0
    }

    data class Detail(
            val base: Feature,
            val type: FeatureType,
            val options: FeatureOptions,
            val to: Feature? = null,
    ) : Feature() {

        /**
         * Takes its name from base but keeps the default weight of 0, unlike Merged, which copies
         * its root's weight.
         */
        override val name: String
            get() = base.name

        companion object CREATOR : Parcelable.Creator<Detail> {

            override fun createFromParcel(parcel: Parcel) = Detail(
                    base = parcel.readParcelable(Detail::class.java.classLoader)!!,
                    type = FeatureType.valueOf(parcel.readString()!!),
                    options = parcel.readParcelable(Detail::class.java.classLoader)!!,
                    to = parcel.readParcelable(Detail::class.java.classLoader),
            )

            override fun newArray(size: Int) = arrayOfNulls<Detail>(size)
        }

        override fun writeToParcel(out: Parcel, flags: Int) = out.run {
            writeParcelable(base, flags)
            writeString(type.name)
            writeParcelable(options, flags)
            // to is optional and written last, so createFromParcel reads it last and accepts null.
            writeParcelable(to, flags)
        }

        override fun describeContents() = 0
    }
}
