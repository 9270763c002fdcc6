/*
 * Holds one chat message, which Gson fills from JSON through the field annotations and which is
 * passed between Android components as a Parcelable. The parcel format is written by hand. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them, and
 * MessageDiffData appends its own fields after these, so reordering here breaks both classes.
 * equals, hashCode and toString cover all ten fields, metadata included, but metadata is not
 * carried through the parcel.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.sync.deserializers.TimestampDeserializer

/**
 * Dane wiadomości
 */
open class MessageData() : Parcelable {

    @SerializedName("disappearing_message_data")
    var metadata: MetadataDto? = null

    /**
     * Kierunek wiadomości
     */
    @Expose
    var direction: String? = Direction.OUT

    /**
     * Czas wysłania wiadomości
     */
    @Expose
    @SerializedName("timestamp")
    @JsonAdapter(TimestampDeserializer::class)
    var datetime: Long = 0

    /**
     * Treść wiadomości
     */
    @Expose
    var message: String? = null

    /**
     * Typ wiadomości (tekst, obrazek, itp.)
     */
    @Expose
    var type: String? = null

    /**
     * Identyfikator użytkownika
     */
    var userId: Int = 0

    /**
     * Status wiadomości
     */
    @Expose
    var status: Int = 0

    /**
     * Identyfikator treści wiadomości
     */
    @Expose
    var content: Int = 0

    /**
     * Czy wiadomość jest pierwsza
     */
    var first: Boolean = false

    /**
     * Flagi interfejsu
     */
    var uiFlags = 0

    /**
     * Reads in writeToParcel's order. metadata keeps its null default, and direction's OUT default
     * is replaced by whatever was written, null included.
     */
    constructor(parcel: Parcel) : this() {
        datetime = parcel.readLong()
        direction = parcel.readString()
        message = parcel.readString()
        type = parcel.readString()
        userId = parcel.readInt()
        status = parcel.readInt()
        content = parcel.readInt()
        // first was written as byte 1 or 0, so any non-zero byte reads back as true.
        first = parcel.readByte() != 0.toByte()
        uiFlags = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because this is an is-check, a MessageDiffData equals a MessageData with the same base
        // fields; action, sentAttempt, progress and errorMessage never take part.
        if (other !is MessageData) return false

        return when {
            datetime != other.datetime -> false
            direction != other.direction -> false
            message != other.message -> false
            type != other.type -> false
            status != other.status -> false
            content != other.content -> false
            userId != other.userId -> false
            first != other.first -> false
            uiFlags != other.uiFlags -> false
            metadata != other.metadata -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Starts from the Long hash, which is 0 for datetime 0, then folds in each field with
        // factor 31 in the same order as equals. Nulls add 0, and first adds 1231 for true or 1237
        // for false.
        var result = datetime.hashCode()

        result = 31 * result + (direction?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + content
        result = 31 * result + userId
        result = 31 * result + first.hashCode()
        result = 31 * result + uiFlags
        result = 31 * result + (metadata?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "MessageData(datetime=$datetime, direction=$direction, message=$message, type=$type, status=$status, content=$content, userId=$userId, first=$first, uiFlags=$uiFlags, metadata=$metadata)"
    }


// --------------------------------------------------------------------------------------------------------
// Implementacja Parcelable

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Subclasses call this first and then write their own fields, so a reader must consume
        // exactly these nine values before any subclass data.
        parcel.writeLong(datetime)
        parcel.writeString(direction)
        parcel.writeString(message)
        parcel.writeString(type)
        parcel.writeInt(userId)
        parcel.writeInt(status)
        parcel.writeInt(content)
        parcel.writeByte(if (first) 1 else 0)
        parcel.writeInt(uiFlags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageData> = object : Parcelable.Creator<MessageData> {
            override fun createFromParcel(parcel: Parcel): MessageData {
                return MessageData(parcel)
            }

            override fun newArray(size: Int): Array<MessageData?> {
                return arrayOfNulls(size)
            }
        }
    }


// --------------------------------------------------------------------------------------------------------
// Definicje stałych

    object Direction {
        const val IN = "IN"
        const val OUT = "OUT"
    }

    /**
     * status defaults to 0, which is UNKNOWN.
     */
    object Status {
        const val UNKNOWN = 0
        const val READ = 1
        const val UNREAD = 2
        const val SENDING = 3
        const val ERROR = 4
        const val LOAD = 5
        const val UNAVAILABLE = 6
    }

    /**
     * type has no default, so a message without one matches none of these values.
     */
    object Type {
        const val TEXT = "text"
        const val HTML = "html"
        const val HTML_USER = "html_from_user"
        const val IMAGE = "image"
        const val GIFT = "gift"
        const val VIDEO = "video"
        const val MAPS = "maps"
        const val AUDIO = "sound"
        const val PLUG = "plug"
        const val STAR = "star"
        const val PROPOSAL = "proposal"
        const val SEPARATOR = "separator"
    }

}
