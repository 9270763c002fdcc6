/*
 * Carries a list of contact ids across a Parcel by writing the size first and then each id as an
 * int.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class DeleteContactsPayload(val contactsIds: List<Int>) : Payload() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(contactsIds.size)
        contactsIds.forEach {
            out.writeInt(it)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DeleteContactsPayload> {
        override fun createFromParcel(parcel: Parcel): DeleteContactsPayload {
            // Reads in the same order as writeToParcel: the count, then that many ints. An empty
            // list round-trips as a lone 0.
            val contactsIdsSize = parcel.readInt()
            val contactsIds = ArrayList<Int>(contactsIdsSize)
            repeat(contactsIdsSize) {
                contactsIds.add(parcel.readInt())
            }
            return DeleteContactsPayload(contactsIds)
        }

        override fun newArray(size: Int): Array<DeleteContactsPayload?> {
            return arrayOfNulls(size)
        }
    }
}
