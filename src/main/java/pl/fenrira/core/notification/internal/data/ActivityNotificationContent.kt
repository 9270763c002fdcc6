/*
 * Turns activity notification data into user-facing text from Android string resources.
 * buildMessage branches on the type string and, per case, either sets a ready body or picks a
 * resource id, choosing among variants by gender code, sender count and the user's pro flag. The
 * chosen id is read only after the branch, and any failure is logged and empties the body. The
 * optional title prefix and the body are joined by a space and trimmed. buildTitle maps the same
 * type strings to a capitalized label, while personTitle and pluralForm supply count-aware titles
 * for grouped senders.
 */
package pl.fenrira.core.notification.internal.data

import android.content.Context
import logging.Logger2
import pl.fenrira.core.extensions.capitalize
import pl.fenrira.core.models.User
import app.resources.PluralRes
import app.resources.StringRes

class ActivityNotificationContent(
    private val context: Context,
    private val user: User
) : NotificationTextSource {

    /**
     * Picks the noun form by count: 1 takes one, counts ending in 2 to 4 (except 12 to 14) take few,
     * and everything else, including 0, takes many. For example 3 gives few and 12 gives many.
     */
    private fun pluralForm(n: Int, one: String, few: String, many: String): String {
        return when {
            n == 1 -> one
            n % 10 in 2..4 && n % 100 !in 12..14 -> few
            else -> many
        }
    }

    /**
     * Builds the prefix for grouped senders: pluralForm picks the noun form from count, and the
     * title pattern is formatted with name, count and that noun in that order, so the pattern must
     * take them positionally. For example count 3 uses notify_person_2.
     */
    private fun personTitle(name: String, count: Int): String {
        val label = pluralForm(count, context.getString(StringRes.notify_person_1), context.getString(StringRes.notify_person_2), context.getString(StringRes.notify_person_3))
        val title = context.getString(StringRes.notify_person_title)
        return java.lang.String.format(title, name, count, label)
    }

    override fun buildMessage(type: String, name: String, gender: String?, count: Int): String {
        // Counts the other senders besides the named one, so count 4 gives 3. Only the value "m"
        // selects male texts, so null or any other code uses the k or f variants.
        val others = count - 1
        val male = gender == "m"
        // Texts taken from a single resource are prefixed with the sender's name
        var title: String? = name
        var body = ""
        var resId: Int? = null
        var failure: Exception? = null

        try {
            when (type) {
                "became_friends" -> {
                    title = null
                    // One new friend is named in the body. With more, the quantity string gets
                    // count both as the quantity and as the format argument, and no title is
                    // added.
                    if (others == 0)
                        body = context.getString(StringRes.notify_friends_new, name)
                    else
                        body = context.resources.getQuantityString(
                            PluralRes.notify_friends_new_count,
                            count,
                            count
                        )
                }
                "new_invitation" -> {
                    if (others == 0)
                        resId = if (male) StringRes.notify_friends_invitation_m else StringRes.notify_friends_invitation_f
                    else {
                        title = null
                        body = context.resources.getQuantityString(
                            PluralRes.notify_friends_invitation_count,
                            count,
                            count
                        )
                    }
                }
                "cams" -> {
                    resId = if (male) StringRes.notify_cams_m else StringRes.notify_cams_k
                }
                "comment" -> {
                    if (count > 1) {
                        title = personTitle(name, others)
                        // Grouped comments choose gendered text only when more than five others
                        // remain: count 7 gives others 6 and a gendered id, while count 3 gives
                        // others 2 and the o variant.
                        resId = if (others > 5) if (male) StringRes.notify_comment_m_1 else StringRes.notify_comment_k_1 else StringRes.notify_comment_o_1
                    } else {
                        resId = if (male) StringRes.notify_comment_m else StringRes.notify_comment_k
                    }
                }
                "favorite" -> {
                    // Pro users see who acted; non-pro users get one generic text with no name
                    // prefix, whatever the count.
                    if (user.pro != 0)
                        if (count > 1) {
                            title = personTitle(name, others)
                            resId = if (others > 5) if (male) StringRes.notify_favorite_pro_m else StringRes.notify_favorite_pro_k else StringRes.notify_favorite_pro_o
                        } else
                            resId =
                                if (male) StringRes.notify_favorite_pro_m_1 else StringRes.notify_favorite_pro_k_1
                    else {
                        title = null
                        body = context.getString(StringRes.notify_favorite_nopro)
                    }
                }
                "decision" -> {
                    if (user.pro != 0)
                        if (count > 1) {
                            title = personTitle(name, others)
                            resId =
                                if (male) StringRes.notify_decision_pro_m_1 else StringRes.notify_decision_pro_k_1
                        } else
                            resId =
                                if (male) StringRes.notify_decision_pro_m else StringRes.notify_decision_pro_k
                    else {
                        title = null
                        // With several decisions for a non-pro user, count 5 picks the many
                        // pattern from pluralForm and formats it with 5. Count 0 also reaches this
                        // branch and takes the many form.
                        if (count == 1)
                            body = context.getString(StringRes.notify_decision_nopro)
                        else {
                            val one = context.getString(StringRes.notify_decision_nopro_new_1)
                            val few = context.getString(StringRes.notify_decision_nopro_new_2)
                            val many = context.getString(StringRes.notify_decision_nopro_new_3)
                            val pattern = pluralForm(count, one, few, many)
                            body = java.lang.String.format(pattern, count)
                        }
                    }
                }
                "views" -> {
                    if (count > 1) {
                        // The threshold here runs the other way from comment and votes: fewer than
                        // five others picks gendered text, and five or more picks the o variant.
                        // The body is read directly rather than through resId.
                        body = context.getString(if (others < 5) if (male) StringRes.notify_views_m_1 else StringRes.notify_views_k_1 else StringRes.notify_views_o_1)
                        title = personTitle(name, others)
                    } else {
                        resId = if (male) StringRes.notify_views_m else StringRes.notify_views_k
                    }
                }
                "votes" -> {
                    if (count > 1) {
                        title = personTitle(name, others)
                        resId = if (others > 5) if (male) StringRes.notify_votes_m_1 else StringRes.notify_votes_k_1 else StringRes.notify_votes_o_1
                    } else {
                        resId = if (male) StringRes.notify_votes_m else StringRes.notify_votes_k
                    }
                }
                "message" -> {
                    if (count > 1) {
                        title = personTitle(name, others)
                        resId = if (male) StringRes.notify_message_m_1 else StringRes.notify_message_k_1
                    } else {
                        resId = if (male) StringRes.notify_message_m else StringRes.notify_message_k
                    }
                }
                else -> {
                    // Unknown types leave title null and body empty, so the result is an empty
                    // string.
                    title = null
                }
            }
        } catch (e: Exception) {
            // A failure inside the branch drops the title, so once the body is cleared below the
            // whole result is empty.
            title = null
            failure = e
        }

        if (resId != null) {
            try {
                body = context.getString(resId)
            } catch (e: Exception) {
                // A failed resId lookup keeps the title, so the result is then the title alone.
                failure = e
            }
        }

        if (failure != null) {
            Logger2.error("buildBody cannot read data %s", failure.message)
            body = ""
        }
        // A null title becomes empty and trim removes the leftover space, so a result with only a
        // body or only a title has no stray blank.
        return ((title ?: "") + " " + body).trim()
    }

    /**
     * Maps a type to its label resource and passes the text through the capitalize extension; any
     * unmapped type returns an empty string without touching resources.
     */
    override fun buildTitle(type: String): String {
        var resId: Int? = null
        when (type) {
            "cams" -> resId = StringRes.notify_cams_label
            "became_friends" -> resId  = StringRes.notify_friends_label
            "comment" -> resId = StringRes.notify_comment_label
            "favorite" -> resId = StringRes.notify_favorite_label
            "decision" -> resId = StringRes.notify_decision_label
            "message" -> resId = StringRes.notify_message_label
            "star" -> resId = StringRes.notify_star_label
            "views" -> resId = StringRes.notify_views_label
            "votes" -> resId = StringRes.notify_votes_label
            "new_invitation" -> resId = StringRes.notify_friends_invitation_label
        }
        return if (resId != null)
            context.resources.getString(resId).capitalize()
        else
            ""
    }

    /**
     * Creates a content source bound to the given user, whose pro flag gates the favorite and
     * decision texts.
     */
    interface ActivityNotificationContentFactory {
        fun create(user: User): ActivityNotificationContent
    }
}
