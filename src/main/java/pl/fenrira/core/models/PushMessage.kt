/*
 * Turns an incoming push payload, given as a map of string keys to string values, into one typed
 * variant of a sealed hierarchy. The companion's from() reads the "type" key to choose the variant
 * and has Gson parse the JSON string under "data" into it. The two keep-alive singletons are
 * returned without any parsing. An unrecognised or missing type, or any exception while parsing,
 * produces Unknown, and a thrown exception is first passed to ErrorReporter. Each type string that
 * from() matches equals the messageType of the variant it builds.
 */
package pl.fenrira.core.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import messaging.LocalMessage
import pl.fenrira.core.utils.ErrorReporter

/**
 * Being sealed, a when over PushMessage can list every variant below without an else branch.
 */
sealed class PushMessage : PushData {

    /**
     * Each variant returns a constant string, and from() dispatches on the same strings.
     */
    abstract override val messageType: String

    data class FilterUpdate(
        @SerializedName("gender") val gender: String?,
        @SerializedName("ageStart") val ageStart: Int,
        @SerializedName("ageEnd") val ageEnd: Int,
        @SerializedName("regions") val regions: String?,
        @SerializedName("subtype") val subtype: String?
    ) : PushMessage() {
        /**
         * This is a getter because no constructor parameter has a default, the same situation as
         * TipSent below.
         */
        override val messageType get() = "filterUpdate"

        /**
         * Printing this object gives only the class name, so gender, age range, regions and
         * subtype never appear in its string form.
         */
        override fun toString(): String {
            return "PushMessage.FilterUpdate"
        }
    }

    data class InviteFriends(
        @SerializedName("id") val id: Int = 0,
        val title: String = "",
        val text: String = "",
        val login: String = ""
    ) : PushMessage() {
        /**
         * A stored field works here because every parameter has a default, so Kotlin adds a no-arg
         * constructor that Gson can call, and the initializer runs.
         */
        override val messageType = "notificationInviteFriends"
    }

    data class LastPhotoUploaded(
        val photoId: Int? = null,
        val maxCount: Int = 0,
        val count: Int = 0,
        val source: String? = null
    ) : PushMessage() {
        override val messageType = "systemNotificationLastPhotoUploaded"

        /**
         * This is true only when the JSON carried photoId, because the default is null.
         */
        val hasPhotoId get() = photoId != null

        // The provider is the part of the source after the first "-"
        val provider: String?
            get() {
                if (source != null) {
                    // This takes the second dash-separated segment: "a-b-c" gives "b", and a
                    // source with no dash gives null because the split has one element.
                    return source.split("-").getOrNull(1)
                }

                return null
            }
    }

    data class Logout(
        @SerializedName("user_id") val userId: Int,
        @SerializedName("login") val userLogin: String?
    ) : PushMessage() {
        override val messageType get() = "logout"

        /**
         * Printing this object shows no user id or login.
         */
        override fun toString(): String {
            return "PushMessage.Logout"
        }
    }

    data class Miscellaneous(
        @SerializedName("title") val title: String = "",
        @SerializedName("text") val message: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("category") val category: String? = null,
        @SerializedName("login") val userLogin: String? = null,
        @SerializedName("avatar") val avatarUrl: String? = null,
        @SerializedName("image") val imageUrl: String? = null,
        @SerializedName("target") val target: String? = null,
        @SerializedName("background") val onlyWhenBackground: Boolean = true
    ) : PushMessage() {
        override val messageType = "custom"
    }

    data class PhotoUploaded(
        val photoId: Int? = null
    ) : PushMessage() {
        override val messageType = "systemNotificationPhoto"

        val hasPhotoId get() = photoId != null
    }

    data class PrivateMessage(
        @SerializedName("id") override val id: Int,
        @SerializedName("user_id") override val senderId: Int,
        @SerializedName("login") override val senderLogin: String,
        @SerializedName("user_id_to") override val receiverId: Int,
        @SerializedName("foto_id") val photoId: Int,
        @SerializedName("sex") val gender: String?,
        @SerializedName("star") val star: Int,
        @SerializedName("gift") override val gift: Boolean,
        @SerializedName("body") override val body: String?,
        @SerializedName("silent") override val silent: Boolean,
        @SerializedName("disappearing_message") val disappearingMessage: Boolean,
        @SerializedName("notification_message") val notificationMessage: String?
    ) : PushMessage(), LocalMessage {
        override val messageType get() = "pw"
    }

    data class RegistrationReminder(
        @SerializedName("title") val title: String? = null,
        val text: String = "",
        val name: String = ""
    ) : PushMessage() {
        override val messageType = "registrationReminder"

        override fun toString(): String {
            return "PushMessage.RegistrationReminder"
        }
    }

    /**
     * This is a singleton, so from() returns the same instance for every "startKeepAlive" push.
     */
    object StartKeepAlive : PushMessage() {
        override val messageType = "startKeepAlive"

        override fun toString(): String {
            return "PushMessage.StartKeepAlive"
        }
    }

    object StopKeepAlive : PushMessage() {
        override val messageType = "stopKeepAlive"

        override fun toString(): String {
            return "PushMessage.StopKeepAlive"
        }
    }

    data class Star(
        val pro: Int? = null,
        val gwiazda: Int? = null
    ) : PushMessage() {
        override val messageType = "star"

        /**
         * Each flag reports whether the matching nullable field arrived in the payload.
         */
        val hasGwiazda get() = gwiazda != null
        val hasPro get() = pro != null
    }

    data class StarInvite(
        val id: Int? = null,
        @SerializedName("user_id") val userId: Int = 0,
        val login: String = "",
        val avatarUrl: String = "",
        val days: Int = 0
    ) : PushMessage() {
        override val messageType = "starInvite"

        val hasId get() = id != null
    }

    data class TipPayment(
        @SerializedName("tip_id") val tipId: Int,
        val status: String
    ) : PushMessage() {
        override val messageType get() = "tipPaymentStatus"
    }

    data class TipSent(
        @SerializedName("room_id") val roomId: Int,
        val login: String,
        val ico: String,
        val title: String,
        val text: String
    ) : PushMessage() {
        // A getter, not a field: Gson makes this class without its constructor (it has no
        // defaults), which would leave a field unset.
        override val messageType get() = "tipSent"
    }

    /**
     * from() returns this for an unmatched type, a missing type, or a failed parse. Its own
     * messageType is never matched in from().
     */
    object Unknown : PushMessage() {
        override val messageType = "_unknown"

        override fun toString(): String {
            return "PushMessage.Unknown"
        }
    }

    data class VerifyAccount(
        val status: Int? = null
    ) : PushMessage() {
        override val messageType = "verifyAccount"

    }

    companion object {
        private const val PUSH_DATA = "data"
        private const val PUSH_TYPE = "type"
        private const val SYSTEM_LOGOUT = "logout"
        private const val SYSTEM_NOTIFICATION_LAST_PHOTO = "systemNotificationLastPhotoUploaded"
        private const val SYSTEM_NOTIFICATION_PHOTO = "systemNotificationPhoto"

        /**
         * The method picks the target class from params["type"] and parses params["data"] into it.
         */
        fun from(params: Map<String, String>, converter: Gson): PushMessage {
            // A missing "data" key is passed to Gson as an empty string instead of null.
            val jsonData = params[PUSH_DATA] ?: ""
            return try {
                // Matching is exact and case-sensitive, and a null type falls through to else. For
                // example, "Star" gives Unknown, while "star" is parsed as Star.
                when (params[PUSH_TYPE]) {
                    "filterUpdate" -> converter.fromJson(jsonData, FilterUpdate::class.java)
                    SYSTEM_LOGOUT -> converter.fromJson(jsonData, Logout::class.java)
                    "notificationInviteFriends" -> converter.fromJson(jsonData, InviteFriends::class.java)
                    "pw" -> converter.fromJson(jsonData, PrivateMessage::class.java)
                    "registrationReminder" -> converter.fromJson(jsonData, RegistrationReminder::class.java)
                    "startKeepAlive" -> StartKeepAlive
                    "stopKeepAlive" -> StopKeepAlive
                    "star" -> converter.fromJson(jsonData, Star::class.java)
                    "tipSent" -> converter.fromJson(jsonData, TipSent::class.java)
                    "tipPaymentStatus" -> converter.fromJson(jsonData, TipPayment::class.java)
                    "custom" -> converter.fromJson(jsonData, Miscellaneous::class.java)
                    "verifyAccount" -> converter.fromJson(jsonData, VerifyAccount::class.java)
                    SYSTEM_NOTIFICATION_PHOTO -> converter.fromJson(jsonData, PhotoUploaded::class.java)
                    SYSTEM_NOTIFICATION_LAST_PHOTO -> converter.fromJson(jsonData, LastPhotoUploaded::class.java)
                    "starInvite" -> converter.fromJson(jsonData, StarInvite::class.java)
                    else -> Unknown
                }
            } catch (e: Exception) {
                // Any parse error, such as malformed JSON, is reported and swallowed here, so
                // callers never see an exception from from().
                ErrorReporter.report(e)
                Unknown
            }
        }
    }

}
