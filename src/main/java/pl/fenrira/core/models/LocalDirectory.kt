/*
 * Describes a local folder of images and flattens it into a Parcel and back. Defaults are derived
 * from the path: displayName is the text after the last slash, so "a/b/c" gives "c". itemCount
 * falls back to the content size, or 0 when there is no content. A missing id takes the next value
 * of a counter shared by all instances, starting at 1.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

data class LocalDirectory(
    val id: Long = generator.getAndIncrement().toLong(),
    override val path: String,
    override val displayName: String = path.substring(path.lastIndexOf('/') + 1),
    override val cover: String? = null,
    override val content: List<LocalImage>? = null,
    override val itemCount: Int = content?.size ?: 0
) : AbstractDirectory<LocalImage>(
    path, displayName, cover, content, itemCount
) {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(path)
        out.writeString(displayName)
        out.writeString(cover)
        // A 0/1 flag tells the reader whether a list follows, so null content and an empty list
        // stay distinct after the round trip.
        if (content == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(content.size)
            content.forEach {
                out.writeParcelable(it, flags)
            }
        }
        // itemCount is written on its own, so a value that differs from the content size survives
        // the round trip.
        out.writeInt(itemCount)
    }

    override fun describeContents() = 0

    companion object {
        private val generator by lazy { AtomicInteger(1) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalDirectory> {

            override fun createFromParcel(parcel: Parcel): LocalDirectory {
                val id = parcel.readLong()
                // path and displayName are non-null Strings when written, so a Parcel produced by
                // writeToParcel passes these assertions.
                val path = parcel.readString()!!
                val displayName = parcel.readString()!!
                val cover = parcel.readString()
                val hasContent = parcel.readInt() != 0
                // The size is read only when the flag is set, mirroring the writer. For example,
                // flag 1 and size 2 are followed by exactly two images.
                val content = if (!hasContent) null else {
                    val size = parcel.readInt()
                    ArrayList<LocalImage>(size).apply {
                        for (i in 0 until size) {
                            // Uses this class's loader to read each image. A null entry makes the
                            // assertion throw.
                            val image = parcel.readParcelable<LocalImage>(
                                LocalDirectory::class.java.classLoader
                            )
                            add(image!!)
                        }
                    }
                }
                val itemCount = parcel.readInt()
                return LocalDirectory(
                    id,
                    path,
                    displayName,
                    cover,
                    content,
                    itemCount
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<LocalDirectory?>(size)
        }
    }
}
