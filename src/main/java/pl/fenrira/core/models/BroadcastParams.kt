/*
 * Describes a stream to broadcast: its uri, stream ids, title, start time, flags and source
 * provider. It travels as a Parcelable, and CREATOR must read the fields in exactly the order
 * writeToParcel writes them, because a Parcel stores no field names.
 */
package pl.fenrira.core.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class BroadcastParams(
        val uri: Uri,
        val applicationName: String? = null,
        val streamId: String,
        val title: String? = null,
        val startTime: Long = 0,
        val isMod: Boolean = false,
        val isSpecial: Boolean = false,
        val provider: StreamingSourceProvider = StreamingSourceProvider.UNKNOWN,
        val youtubeStreamId: String? = null
): Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<BroadcastParams> {
            // Arguments follow constructor order; streamId and the provider name use !!, so a null
            // in either slot throws while reading.
            override fun createFromParcel(parcel: Parcel) = BroadcastParams(
                    parcel.readParcelable<Uri>(BroadcastParams::class.java.classLoader)!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    StreamingSourceProvider.valueOf(parcel.readString()!!),
                    parcel.readString()
            )
            override fun newArray(size: Int) = arrayOfNulls<BroadcastParams>(size)
        }
    }
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        // This write order must match the read order in CREATOR, field for field.
        out.writeParcelable(uri, flags); out.writeString(applicationName); out.writeString(streamId); out.writeString(title); out.writeLong(startTime); out.writeInt(if (isMod) 1 else 0); out.writeInt(if (isSpecial) 1 else 0); out.writeString(provider.name); out.writeString(youtubeStreamId)
    }
}
