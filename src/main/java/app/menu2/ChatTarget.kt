/*
 * A closed, Serializable set of target variants: a room, a user in a room, a user known by login
 * only, a user with loaded metadata, an upload, and a webcam room. Each variant passes a tag
 * string to the base constructor. For every class but FullTarget that tag is fixed, while
 * FullTarget passes its own target string. Every variant writes toString, equals and hashCode by
 * hand over its own fields only, so instances of different variants are never equal.
 */
package app.menu2

import pl.fenrira.core.models.UserMetadata
import java.io.Serializable

/**
 * The tag is set per subclass and plays no part in any equals or hashCode, except in FullTarget,
 * which also stores it as target.
 */
sealed class ChatTarget(
    private val tag: String
) : Serializable {
    class ChatRoom2(
        private val roomId: String
    ) : ChatTarget("chat") {
        override fun toString(): String {
            return "Chat(roomId=$roomId)"
        }

        /**
         * Equality rests on roomId alone, matching hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChatRoom2) return false

            if (roomId != other.roomId) return false

            return true
        }

        override fun hashCode(): Int {
            return roomId.hashCode()
        }
    }

    /**
     * roomId is private yet still takes part in equals, hashCode and toString, so the same user in
     * two rooms gives two unequal targets.
     */
    class ChatUser2(
        private val roomId: String,
        val userId: Int,
        val userLogin: String,
        val avatarUrl: String?,
        val isFriend: Boolean,
        val isMod: Boolean
    ) : ChatTarget("chat_user") {
        override fun toString(): String {
            return "ChatUser(roomId=$roomId, userId=$userId, userLogin=$userLogin, avatarUrl=$avatarUrl, isFriend=$isFriend, isMod=$isMod)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChatUser2) return false

            if (roomId != other.roomId) return false
            if (userId != other.userId) return false
            if (userLogin != other.userLogin) return false
            if (avatarUrl != other.avatarUrl) return false
            if (isFriend != other.isFriend) return false
            if (isMod != other.isMod) return false

            return true
        }

        /**
         * A 31-multiplier fold in the same field order as equals; a null avatarUrl contributes 0,
         * and Int arithmetic wraps silently on overflow.
         */
        override fun hashCode(): Int {
            var result = roomId.hashCode()
            result = 31 * result + userId
            result = 31 * result + userLogin.hashCode()
            result = 31 * result + (avatarUrl?.hashCode() ?: 0)
            result = 31 * result + isFriend.hashCode()
            result = 31 * result + isMod.hashCode()
            return result
        }
    }

    class DefaultTarget(val userLogin: String) : ChatTarget("user") {
        override fun toString(): String {
            return "Default(userLogin=$userLogin)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultTarget) return false

            if (userLogin != other.userLogin) return false

            return true
        }

        override fun hashCode(): Int {
            return userLogin.hashCode()
        }
    }

    /**
     * The caller chooses the tag through target instead of it being fixed, and equals compares it
     * together with userLogin and metadata.
     */
    class FullTarget(
        private val target: String,
        val userLogin: String,
        val metadata: UserMetadata
    ) : ChatTarget(target) {
        override fun toString(): String {
            return "Full(target=$target, userLogin=$userLogin, metadata=$metadata)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FullTarget) return false

            if (target != other.target) return false
            if (userLogin != other.userLogin) return false
            if (metadata != other.metadata) return false

            return true
        }

        override fun hashCode(): Int {
            var result = target.hashCode()
            result = 31 * result + userLogin.hashCode()
            result = 31 * result + metadata.hashCode()
            return result
        }
    }

    object UploadTarget : ChatTarget("upload") {
        override fun toString(): String {
            return "Upload"
        }

        /**
         * Compares by type rather than identity, so any UploadTarget instance counts as equal, and
         * the constant hashCode keeps every instance in one bucket.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UploadTarget) return false

            return true
        }

        override fun hashCode(): Int {
            return 194275651
        }
    }

    class WebcamTarget(
        val roomId: Int,
        val userLogin: String,
        val descriptions: String?,
        val isTipsEnabled: Boolean,
        val isMod: Boolean,
        val isSpecial: Boolean
    ) : ChatTarget("webcam") {
        override fun toString(): String {
            return "Webcam(roomId=$roomId, userLogin=$userLogin, descriptions=$descriptions, tipsEnabled=$isTipsEnabled, isMod=$isMod, special=$isSpecial)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WebcamTarget) return false

            if (roomId != other.roomId) return false
            if (userLogin != other.userLogin) return false
            if (descriptions != other.descriptions) return false
            if (isTipsEnabled != other.isTipsEnabled) return false
            if (isMod != other.isMod) return false
            if (isSpecial != other.isSpecial) return false

            return true
        }

        override fun hashCode(): Int {
            // Starts from roomId itself: roomId 2 gives 2, then 31 * 2 + userLogin.hashCode() = 62
            // plus that hash, and so on through the remaining fields.
            var result = roomId
            result = 31 * result + userLogin.hashCode()
            result = 31 * result + (descriptions?.hashCode() ?: 0)
            result = 31 * result + isTipsEnabled.hashCode()
            result = 31 * result + isMod.hashCode()
            result = 31 * result + isSpecial.hashCode()
            return result
        }

        /**
         * Alias for userLogin, so the same value can be read under either name.
         */
        val login: String
            get() = userLogin
    }
}
