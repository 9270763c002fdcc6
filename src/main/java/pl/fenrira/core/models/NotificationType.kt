/*
 * Maps each notification kind to its wire string and turns incoming strings back into enum values
 * through parse. typeEqual compares these strings, not enum identity, and because every string
 * here is distinct the result matches plain enum equality.
 */
package pl.fenrira.core.models

enum class NotificationType(
        val type: String
) : TypeOf<NotificationType> {
    UNKNOWN(""),
    MODERATION("moderation"),
    BAN("ban"),
    UNBAN("unban"),
    EVENT("event"),
    BLOG_POST("blog-post"),
    PROPOSAL("proposal"),
    FAVORITE("favorite"),
    GIFT_GIVE("gift-give"),
    LIVE_START("cam-start"),
    CHANGE_SEX("sex-change"),
    CHANGE_LOGIN("change-login"),
    PHOTO_COMMENT("photo-comment"),
    DESIGNATION_COMMENT("designation-in-comment"),
    PHOTO_ADD("photos-add"),
    VIDEO_ADD("videos-add"),
    FRIEND_INVITE("friend-invite"),
    FRIEND_ACCEPT("friends-accept"),
    COUPLE_INVITE("couple-invite"),
    COUPLE_ACCEPT("couple-accept"),
    PREMIUM_BUY("premium-buy"),
    PREMIUM_END("premium-end"),
    STAR_SOMEONE("star-someone"),
    STAR_ACCEPT("star-decision"),
    NEW_ACCOUNT_ADD_PHOTO("add-photo"),
    NEW_ACCOUNT_ADD_FRIENDS("add-friends"),
    NEW_ACCOUNT_COMPLETE_FEATURES("complete-features");

    override fun typeEqual(value: NotificationType): Boolean {
        return type == value.type
    }

    companion object {
        /**
         * Scans all values in declaration order with a case-sensitive match, so a null or
         * unrecognised string such as "cam-stop" falls back to def, which is UNKNOWN unless the
         * caller passes another value.
         */
        fun parse(type: String?, def: NotificationType = UNKNOWN): NotificationType {
            return values().firstOrNull { it.type == type } ?: def
        }
    }
}
