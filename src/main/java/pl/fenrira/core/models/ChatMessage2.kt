/*
 * Represents one chat message. It can be built from JSON through a Gson instance that uses
 * ChatMessage2Deserializer, or passed between Android components as a Parcelable. Unless an id is
 * given, it comes from a counter in the companion object that starts at 1. The parcel layout from
 * writeToParcel must be read back in the same order by CREATOR.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject
import pl.fenrira.core.sync.deserializers.ChatMessage2Deserializer

data class ChatMessage2(
    val id: Long = generateNextId(),
    val userId: Int,
    val userLogin: String,
    val userAvatar: String? = null,
    val body: String,
    val giftId: Int? = null,
    val draft: Boolean = false,
    val type: ChatMessageType = ChatMessageType.DEFAULT,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeLong(id)
        writeInt(userId)
        writeString(userLogin)
        writeString(userAvatar)
        writeString(body)
        // The nullable giftId is written as a presence flag, followed by the value only when
        // present. For example, giftId 7 writes 1 then 7, and null writes only 0.
        if (giftId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(giftId)
        }
        writeInt(if (draft) 1 else 0)
        writeString(type.name)
    }

    companion object {
        @JvmStatic
        fun generateNextId(): Long = ids.getAndIncrement().toLong()

        @JvmStatic
        fun resetId() = ids.set(1)

        @JvmStatic
        fun fromJson(json: JSONObject): ChatMessage2 = serializer.fromJson(json.toString(), ChatMessage2::class.java)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatMessage2> {
            override fun createFromParcel(parcel: Parcel) = ChatMessage2(
                id = parcel.readLong(),
                userId = parcel.readInt(),
                userLogin = parcel.readString()!!,
                userAvatar = parcel.readString(),
                body = parcel.readString()!!,
                giftId = if (parcel.readInt() == 0) null else parcel.readInt(),
                draft = parcel.readInt() != 0,
                type = ChatMessageType.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<ChatMessage2?> = arrayOfNulls(size)
        }

        private val ids by lazy { AtomicInteger(1) }
        private val serializer: Gson by lazy {
            GsonBuilder()
                .registerTypeAdapter(ChatMessage2::class.java, ChatMessage2Deserializer())
                .create()
        }
    }
}
