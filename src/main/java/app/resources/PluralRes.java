/*
 * Holds seventeen named int constants, from 2131886080 for count_new to 2131886096 for
 * years_ago_2. Each is one above the previous field and in name order. There is no logic, and
 * javac inlines the values into callers.
 */
package app.resources;

/**
 * Abstract and holding only these constants, so it is used solely through static references such
 * as PluralRes.expires_in.
 */
public abstract class PluralRes {

    public static final int count_new = 2131886080;

    public static final int exo_controls_fastforward_by_amount_description = 2131886081;

    public static final int exo_controls_rewind_by_amount_description = 2131886082;

    public static final int expires_in = 2131886083;

    public static final int mtrl_badge_content_description = 2131886084;

    public static final int notify_friends_invitation_count = 2131886085;

    public static final int notify_friends_new_count = 2131886086;

    public static final int num_of_upload_failed_photos = 2131886087;

    public static final int num_of_upload_successful_photos = 2131886088;

    public static final int pw_delete_threads = 2131886089;

    public static final int remainingHoursPlural = 2131886090;

    public static final int viewers_placeholder_users = 2131886091;

    public static final int viewers_placeholder_views = 2131886092;

    public static final int viewers_visits = 2131886093;

    public static final int votes_placeholder_users = 2131886094;

    public static final int votes_placeholder_votes = 2131886095;

    public static final int years_ago_2 = 2131886096;

}
