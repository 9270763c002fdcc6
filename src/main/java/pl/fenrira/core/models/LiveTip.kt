/*
 * Holds one tip event, carries it across Parcel boundaries and turns it into a chat message. A tip
 * created without an explicit id takes the next value of a counter shared by all instances,
 * starting at 1. A tip read back from a Parcel keeps its stored id. writeToParcel and CREATOR must
 * handle the seven fields in the same order. ChatMessage2Mapper chooses a gendered string resource
 * and a message type from the tip value.
 */
package pl.fenrira.core.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.resources.StringRes
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import pl.fenrira.core.utils.interfaces.SelectableItem

data class LiveTip(
    val tipId: Long = generateNextId(),
    val userId: Int,
    val userLogin: String? = null,
    val userAvatar: String? = null,
    val userGender: String? = null,
    val value: Int,
    val state: Int = State.PENDING
) : Parcelable {

    /**
     * state holds one of these Int codes, but the constructor accepts any Int, and a Parcel round
     * trip keeps whatever value was stored.
     */
    object State {
        const val PENDING = 0
        const val SHOWN = 1
        const val CANCELED = 2
        const val IN_QUEUE = 3
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(tipId)
        out.writeInt(userId)
        out.writeString(userLogin)
        out.writeString(userAvatar)
        out.writeString(userGender)
        out.writeInt(value)
        out.writeInt(state)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * The counter is created on first use and shared by every LiveTip. getAndIncrement keeps
         * ids distinct even when tips are created concurrently.
         */
        private val ids by lazy { AtomicInteger(1) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveTip> {

            // Reads the fields in writeToParcel's order: id, user id, login, avatar, gender,
            // value, state. Passing the id explicitly means generateNextId is not called.
            override fun createFromParcel(parcel: Parcel) = LiveTip(
                parcel.readLong(),
                parcel.readInt(), parcel.readString(), parcel.readString(),
                parcel.readString(),
                parcel.readInt(), parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<LiveTip?>(size)
        }

        @JvmStatic
        fun generateNextId(): Long = ids.getAndIncrement().toLong()
    }

    class ChatMessage2Mapper(appContext: Context) :
        SelectableItem<LiveTip, ChatMessage2> {

        /**
         * Stores the application context rather than the context passed in.
         */
        private val appContext = appContext.applicationContext

        // "k" is accepted as a female gender code alongside "female" and "f"
        private fun createMessageBody(gender: String?, tipValue: Int) = when (gender?.lowercase(Locale.getDefault())) {
            "female", "f", "k" -> appContext.getString(StringRes.tip_sent_by_female, tipValue)
            "male", "m" -> appContext.getString(StringRes.tip_sent_by_male, tipValue)
            else -> appContext.getString(StringRes.tip_sent, tipValue)
        }

        /**
         * A missing login becomes an empty string, while the avatar stays nullable. Gender is
         * lowercased with the default locale, so "F" or "Male" also match. A null or unknown
         * gender uses the neutral string, with the tip value as its format argument.
         */
        override fun apply(input: LiveTip) = ChatMessage2(
            userId = input.userId,
            userLogin = input.userLogin ?: "",
            userAvatar = input.userAvatar,
            body = createMessageBody(input.userGender, input.value),
            type = when (input.value) {
                // Only the exact values 2, 5, 10, 20 and 50 get their own type. A tip of 15 or 0,
                // for example, maps to DEFAULT.
                2 -> ChatMessageType.TIP_2
                5 -> ChatMessageType.TIP_5
                10 -> ChatMessageType.TIP_10
                20 -> ChatMessageType.TIP_20
                50 -> ChatMessageType.TIP_50
                else -> ChatMessageType.DEFAULT
            }
        )
    }
}
