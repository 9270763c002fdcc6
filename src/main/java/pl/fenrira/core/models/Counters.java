/*
 * Snapshot of server-side counters, with helpers for epoch-second timestamps and date strings.
 * createCounters fills a fresh instance from a JSON response. The static TTL checks compare a
 * stored update time in seconds against now to decide whether data or location needs a refresh.
 * getMenuCounter sums several counts into one menu total.
 */
package pl.fenrira.core.models;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.sync.deserializers.TimestampDeserializer;
import pl.fenrira.core.utils.RelativeDateFormatter;

public class Counters {
    /**
     * Refresh intervals in seconds, compared against getCurrentTimestamp in isUpdateData and
     * isUpdateGeo.
     */
    public static final int TTL_DATA = 300;
    public static final int TTL_GEO = 600;
    /**
     * SimpleDateFormat pattern with a one-digit minimum month and kk hours running 1 to 24, so
     * midnight formats as 24.
     */
    public static final String DEFAULT_DATETIME_FORMAT = "yyyy-M-dd kk:mm:ss";
    public int notifications = 0;
    public int votes = 0;
    public int decisions = 0;
    public int messages = 0;
    public int views = 0;
    public int firstStar = 0;
    public int promoStar = 0;
    public int friends = 0;
    public int waitingInvitations = 0;
    public String ratingAvg = "0";
    public int ratingTotal = 0;
    public int photosTotal = 0;
    public int albumsTotal = 0;
    public int pwContactsLast = 0;
    public int friendsLast = 0;
    public int sgPhotosLast = 0;
    public int sgPhotosRanked = 0;
    public int onlineUsersLast = 0;
    public int viewerUsersLast = 0;
    public int voteUsersLast = 0;
    public int yesNoLast = 0;
    public int sgPhotosMyLast = 0;
    public int magnes = 0;
    public int geoLat = 0;
    public int marketAppVersion = 0;
    public String taknieDecisionsAverage = "2";
    public int taknieDecisionsYes = 0;
    public int taknieDecisionsCouples = 0;
    @SerializedName("timestampEndStar")
    @JsonAdapter(TimestampDeserializer.class)
    public long datetimeEndStar;
    public long promoCheckLast = 0;
    public int friendsVersion = 0;

    /**
     * Returns null for a null response, or when a key read with getInt is missing or not numeric.
     * Notifications, votes, decisions, messages and views are required; the remaining keys fall
     * back to defaults through the opt calls.
     */
    public static Counters createCounters(JSONObject response) {
        Counters counters = new Counters();
        if (response == null) {
            return null;
        }

        try {
            counters.notifications = response.getInt("notifications");
            counters.firstStar = response.optInt("firstStar");
            counters.promoStar = response.optInt("promoStar");
            counters.votes = response.getInt("votes");
            counters.decisions = response.getInt("decisions");
            counters.messages = response.getInt("messages");
            counters.views = response.getInt("views");
            counters.friends = response.optInt("friends");
            counters.ratingAvg = response.optString("ratingAvg");
            counters.ratingTotal = response.optInt("ratingTotal");
            counters.photosTotal = response.optInt("photosTotal");
            counters.albumsTotal = response.optInt("albumsTotal");
            if (response.has("version_code")) {
                counters.marketAppVersion = response.optInt("version_code");
            }
            // The has() guard stops a missing key from throwing, while a present non-numeric value
            // still throws and voids the whole result.
            if (response.has("waitingInvitations")) {
                counters.waitingInvitations = response.getInt("waitingInvitations");
            }

            // A numeric timestampEndStar wins over the datetimeEndStar string, and either one
            // passes through RelativeDateFormatter.normalizeToMillis. With neither key present the
            // field stays 0.
            if (response.has("timestampEndStar")) {
                counters.datetimeEndStar = RelativeDateFormatter.INSTANCE
                                                                          .normalizeToMillis(
                                                                              response.getLong(
                                                                                  "timestampEndStar"));
            } else if (response.has("datetimeEndStar")) {
                counters.datetimeEndStar =
                    RelativeDateFormatter.INSTANCE
                                                   .normalizeToMillis(
                                                       getTimestampFromDate(
                                                           response.getString("datetimeEndStar")));
            }
        } catch (JSONException e) {
            return null;
        }
        return counters;
    }

    public static int getCurrentTimestamp() {
        // Converts current milliseconds to whole seconds through a string round-trip; for example
        // 5999 ms becomes 5. Integer.parseInt throws once the seconds exceed the int range.
        return Integer.parseInt(Long.valueOf(System.currentTimeMillis() / 1000).toString());
    }

    /**
     * Parses with the default pattern in the device time zone and returns epoch milliseconds, or 0
     * for null or for text that does not match.
     */
    public static long getTimestampFromDate(String date) {
        if (date != null) {
            DateFormat dateFormat = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT, (Locale.ENGLISH));

            try {
                return dateFormat.parse(date).getTime();
            } catch (ParseException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * True once more than TTL_DATA seconds have passed. With the last update at 1000, a current
     * time of 1301 gives 301 and counts as stale, while 1300 gives exactly 300 and does not.
     */
    public static boolean isUpdateData(final int timestampOfLastUpdate) {
        return getCurrentTimestamp() - timestampOfLastUpdate > TTL_DATA;
    }

    public static boolean isUpdateGeo(final int timestampOfLastUpdate) {
        return getCurrentTimestamp() - timestampOfLastUpdate > TTL_GEO;
    }

    public static String timestampToString(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT,
            Locale.ENGLISH);
        return simpleDateFormat.format(new java.util.Date(timestamp));
    }

    /**
     * promoStar counts only while promoCheckLast is 0. Decisions 1, views 2, notifications 0,
     * votes 3, friends 1 and promoStar 4 give 11, or 7 once promoCheckLast is set.
     */
    public int getMenuCounter() {
        return decisions + views + notifications + votes + friends +
                (promoCheckLast == 0 ? promoStar : 0);
    }
}
