/*
 * Models the messages of a live camera room, such as starting or stopping a stream, joining or
 * leaving a room, bans, titles, admin messages and errors, as one sealed hierarchy that Gson can
 * fill from JSON and that Parcelize can pass between components. Each subtype fixes its own action
 * string, and asIntent uses it as the Intent action with the payload itself attached as an extra,
 * so a receiver can dispatch on the action alone. JoinRoom and StartStream also turn their fields
 * into LiveRoomParameters, choosing a YouTube or Renlabex form from the provider.
 */
package pl.fenrira.core.models.node

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import common.PickerFactory
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.extensions.putPayloadExtra
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.LiveDisconnectReason
import pl.fenrira.core.models.LiveRoomParameters
import pl.fenrira.core.models.StreamingSourceProvider

/**
 * The nine concrete subtypes each return a distinct action, so the action string identifies the
 * subtype.
 */
sealed class CamsPayload : ConsumableHandle<CamsPayload>(), Payload, Parcelable {
    /**
     * Becomes the Intent action in asIntent, so each value must stay unique across subtypes.
     */
    abstract val action: String


    /**
     * A singleton with no fields, since stopping needs no data.
     */
    @Parcelize
    object StopStream : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_STOP_STREAM"
    }


    /**
     * The JSON key "type" fills provider, and a missing key leaves it null, which selects the
     * Renlabex branch below.
     */
    @Parcelize
    data class StartStream(
        @SerializedName("streamUrl")
        val streamUrl: String,

        @SerializedName("type")
        val provider: StreamingSourceProvider? = null,

        @SerializedName("streamIdYoutube")
        val youtubeStreamId: String? = null
    ) : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_START_STREAM"

        /**
         * A start payload carries no separate stream id, so the Renlabex parameters get an empty one.
         */
        fun toLiveRoomParameters(): LiveRoomParameters {
            // For example, provider YOUTUBE with youtubeStreamId "x" gives
            // YoutubeRoomParameters("x"), while a null provider gives RenlabexRoomParameters
            // parsed from streamUrl.
            return takeIf { provider == StreamingSourceProvider.YOUTUBE }?.youtubeStreamId?.let {
                // Only YOUTUBE takes this branch, and a null youtubeStreamId there falls back
                // to the stream URL.
                LiveRoomParameters.YoutubeRoomParameters(it)
            } ?: LiveRoomParameters.RenlabexRoomParameters(
                uri = Uri.parse(this.streamUrl),
                streamId = ""
            )
        }
    }


    /**
     * A null reason is allowed, so a ban can arrive without an explanation.
     */
    @Parcelize
    data class BanUser(
        @SerializedName("userId")
        val userId: Int,
        @SerializedName("reason")
        val reason: String?
    ) : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_BAN_USER"
    }


    @Parcelize
    data class LeaveRoom(
        @SerializedName("reason")
        val reason: Int = 0
    ) : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_LEAVE_ROOM"

        /**
         * The parse result is nullable, so callers must handle reason codes that map to no enum
         * value.
         */
        fun toEnum(): LiveDisconnectReason? =
            LiveDisconnectReason.parse(reason)
    }


    /**
     * Several JSON keys differ from the property names: dateStart becomes startTime, mod becomes
     * hasModPrivileges, isSpecial becomes the Int special and counter becomes viewerCount.
     */
    @Parcelize
    data class JoinRoom(
        @SerializedName("streamUrl")
        val streamUrl: String?,

        @SerializedName("streamId")
        val streamId: String?,

        @SerializedName("applicationName")
        val applicationName: String?,

        @SerializedName("title")
        val title: String?,

        @SerializedName("dateStart")
        val startTime: Long,

        @SerializedName("mod")
        val hasModPrivileges: Boolean,

        @SerializedName("isSpecial")
        val special: Int,

        @SerializedName("counter")
        val viewerCount: Int = 0,

        @SerializedName("type")
        val provider: StreamingSourceProvider? = null,

        @SerializedName("streamIdYoutube")
        val youtubeStreamId: String? = null,

        @SerializedName("tipsSettings")
        val tipsSettings: LiveRoomParameters.TipsSettings? = null
    ) : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_JOIN_ROOM"

        /**
         * The flag arrives as an Int, so 0 gives false and any other value, such as 2, gives true.
         */
        val isSpecial: Boolean
            get() = (special != 0)

        fun toLiveRoomParameters(): LiveRoomParameters {
            // Any provider other than YOUTUBE, null included, falls through to RenlabexRoomParameters
            // built from the stream URL.
            return takeIf { provider == StreamingSourceProvider.YOUTUBE }?.let {
                // The id falls back in order: youtubeStreamId null and streamId "abc" gives "abc",
                // and both null gives "0".
                LiveRoomParameters.YoutubeRoomParameters(
                    streamId = this.youtubeStreamId ?: this.streamId ?: "0",
                    isMod = this.hasModPrivileges,
                    isSpecial = this.isSpecial,
                    startTime = this.startTime,
                    title = this.title,
                    tipsSettings = this.tipsSettings
                )
            } ?: LiveRoomParameters.RenlabexRoomParameters(
                uri = Uri.parse(this.streamUrl ?: ""),
                streamId = this.streamId ?: "0",
                applicationName = this.applicationName,
                isMod = this.hasModPrivileges,
                isSpecial = this.isSpecial,
                startTime = this.startTime,
                title = this.title,
                tipsSettings = this.tipsSettings
            )
        }
    }


    @Parcelize
    data class ChangeTitle(
        @SerializedName("title")
        val title: String?
    ) : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_CHANGE_TITLE"
    }


    /**
     * Unlike the other payloads, this one reads its user id from the snake_case key user_id.
     */
    @Parcelize
    data class AdminMessage(
        @SerializedName("user_id")
        val userId: Int,

        @SerializedName("message")
        val message: String
    ) : CamsPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_ADMIN_MESSAGE"
    }

    /**
     * Error payloads share code and message, so toException can build a PickerFactory from either
     * subtype without knowing which one it has.
     */
    abstract class ErrorPayload: CamsPayload() {
        abstract val code: Int
        abstract val message: String?

        fun toException() = PickerFactory(code, message)
    }

    @Parcelize
    data class JoinRoomError(
        @SerializedName("code")
        override val code: Int,

        @SerializedName("message")
        override val message: String?
    ) : ErrorPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_JOIN_ROOM_ERROR"
    }

    /**
     * Only a non-null message is read here, narrowing the nullable message declared in
     * ErrorPayload.
     */
    @Parcelize
    data class PublicMessageError(
        @SerializedName("message")
        override val message: String
    ) : ErrorPayload() {
        override val action: String
            get() = "pl.renlabex.app.cams.CAMS_ON_PUBLIC_MESSAGE_ERROR"

        // Not sent with the payload and not parcelled, so it stays 0
        @IgnoredOnParcel
        override var code: Int = 0
            private set
    }

    /**
     * The extra holds the payload object itself, which works because every concrete subtype is
     * Parcelable.
     */
    override fun asIntent(): Intent =
        Intent(action).putPayloadExtra(payload = this)

    /**
     * Returns the same instance, not a copy.
     */
    override fun peekContent(): CamsPayload = this
}
