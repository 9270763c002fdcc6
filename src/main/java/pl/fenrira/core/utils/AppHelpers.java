/*
 * Static helpers shared across the app, with no state of their own apart from three fields set
 * once when the class loads: a phone permission name picked by API level, an executor provider and
 * a Gson instance. The methods are independent of one another. They convert dp to pixels, read the
 * installed version code, turn a millisecond timestamp into a relative, localized label, check
 * whether Firebase is initialized and whether a fragment is still usable, check a paged list size,
 * build an MD5 hex digest and style the dividers of a list dialog. formatRelativeTime is the only
 * complex one, and all of its words come from string resources.
 */
package pl.fenrira.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class AppHelpers {

    /**
     * Chosen once, when the class loads: READ_PHONE_NUMBERS on API 30 (R) and above, and
     * READ_PHONE_STATE below it.
     */
    @NonNull
    public static final String phoneStatePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            ? Manifest.permission.READ_PHONE_NUMBERS
            : Manifest.permission.READ_PHONE_STATE;

    /**
     * One ExecutorProvider instance, created when the class loads and shared by every caller.
     */
    @NonNull
    public static final ExecutorProvider helper = new ExecutorProvider();

    /**
     * One Gson instance shared by all callers, so callers do not build a new one for each
     * conversion.
     */
    @NonNull
    public static final Gson gson = new Gson();

    /**
     * Scales by the display density without rounding, e.g. 16 dp at density 2.75 gives 44.0f.
     */
    public static float dpToPixels(@NonNull DisplayMetrics displayMetrics, int dp) {
        return dp * displayMetrics.density;
    }

    /**
     * Rounds to the nearest whole pixel, e.g. 15 dp at density 2.75 gives 41.25 and then 41.
     */
    public static int dpToPx(@NonNull Context context, int dp) {
        return Math.round(dpToPixels(context.getResources().getDisplayMetrics(), dp));
    }

    /**
     * Queries the app's own package, then lets PackageInfoCompat read the long version code across
     * API levels; the lookup is not expected to fail, so a NameNotFoundException is rethrown
     * unchecked.
     */
    public static long getVersionCode(@NonNull Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Picks a label from the difference in calendar days between the date and now. Dates more than
     * 7 days ago or more than 2 days ahead get a day and month, with the year beyond 90 days.
     * Dates 2 to 7 days ago get "N days ago". Yesterday, tomorrow and the day after get words.
     * Today within 4 hours gets a counted phrase, and later today gets "today" plus the clock.
     */
    @NonNull
    public static String formatRelativeTime(@NonNull Context context, long milisDate, boolean showTime) {
        String date = "";
        boolean isJustNow = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milisDate);
        // The day boundary uses a fixed offset of 2 hours when the current instant is in daylight
        // time in the default zone, and 1 hour otherwise; it ignores milisDate's own season and
        // the zone's actual offset.
        boolean isSummerTime = TimeZone.getDefault().inDaylightTime(new Date());
        long GMTPlusOffset = (isSummerTime) ? 7200 : 3600;
        // Shifts to local seconds, drops the time within the day, shifts back and divides by 86400
        // to get a day index. With offset 3600, 23:00 UTC on day 10 becomes exactly 11*86400, so
        // it shares an index with the rest of local day 11; now goes through the same steps, so
        // only the difference matters.
        long msTimestamp = (milisDate / 1000) + GMTPlusOffset;
        long hoursGMTPlus = msTimestamp % 86400;
        msTimestamp -= hoursGMTPlus;
        msTimestamp -= GMTPlusOffset;
        long daysTimestamp = (long) Math.floor(msTimestamp / 86400);

        long nowTimestamp = (new Date().getTime()) / 1000;

        msTimestamp = nowTimestamp + GMTPlusOffset;
        hoursGMTPlus = msTimestamp % 86400;
        msTimestamp -= hoursGMTPlus;
        msTimestamp -= GMTPlusOffset;
        long nowDaysTimestamp = (long) Math.floor(msTimestamp / 86400);
        // Positive for the past and negative for the future: yesterday gives 1, today 0 and
        // tomorrow -1.
        long days = nowDaysTimestamp - daysTimestamp;

        String atWord = context.getString(app.resources.StringRes.at);
        // Gives " <at word> H:MM", with the hour unpadded and the minute padded to two digits, so
        // 9:05 becomes " <at word> 9:05".
        String clock = String.format(" %s %d:%s", atWord, calendar.get(Calendar.HOUR_OF_DAY), (calendar.get(Calendar.MINUTE) < 10 ? "0" : "") + calendar.get(Calendar.MINUTE));

        StringBuilder dateStr = new StringBuilder();

        // Absolute format, used for anything older than a week or more than two days ahead.
        if (days > 7 || days < -2) {
            dateStr.append(calendar.get(Calendar.DAY_OF_MONTH));

            // Ordinal suffixes are added only when the default language is English: 1, 21 and 31
            // take st, 2 and 22 take nd, 3 and 23 take rd, and every other day takes th, including
            // 11 to 13.
            if ("en".equals(Locale.getDefault().getLanguage())) {
                if (calendar.get(Calendar.DAY_OF_MONTH) == 1 || calendar.get(Calendar.DAY_OF_MONTH) == 21 || calendar.get(Calendar.DAY_OF_MONTH) == 31) {
                    dateStr.append("st");
                } else if (calendar.get(Calendar.DAY_OF_MONTH) == 2 || calendar.get(Calendar.DAY_OF_MONTH) == 22) {
                    dateStr.append("nd");
                } else if (calendar.get(Calendar.DAY_OF_MONTH) == 3 || calendar.get(Calendar.DAY_OF_MONTH) == 23) {
                    dateStr.append("rd");
                } else {
                    dateStr.append("th");
                }

            }
            dateStr.append(" ");

            // Calendar.MONTH is zero-based, so 0 maps to January and 11 to December.
            switch (calendar.get(Calendar.MONTH)) {
                case 0:
                    dateStr.append(context.getString(app.resources.StringRes.january_1));
                    break;
                case 1:
                    dateStr.append(context.getString(app.resources.StringRes.febuary_1));
                    break;
                case 2:
                    dateStr.append(context.getString(app.resources.StringRes.march_1));
                    break;
                case 3:
                    dateStr.append(context.getString(app.resources.StringRes.april_1));
                    break;
                case 4:
                    dateStr.append(context.getString(app.resources.StringRes.may_1));
                    break;
                case 5:
                    dateStr.append(context.getString(app.resources.StringRes.june_1));
                    break;
                case 6:
                    dateStr.append(context.getString(app.resources.StringRes.july_1));
                    break;
                case 7:
                    dateStr.append(context.getString(app.resources.StringRes.august_1));
                    break;
                case 8:
                    dateStr.append(context.getString(app.resources.StringRes.september_1));
                    break;
                case 9:
                    dateStr.append(context.getString(app.resources.StringRes.october_1));
                    break;
                case 10:
                    dateStr.append(context.getString(app.resources.StringRes.november_1));
                    break;
                case 11:
                    dateStr.append(context.getString(app.resources.StringRes.december_1));
                    break;
            }

            // Beyond 90 days either way the year is shown and the time never is; otherwise the
            // time follows a comma when showTime is set, giving e.g. "5th <March>, <at> 14:30".
            if (days > 90 || days < -90) {
                dateStr.append(" ");
                dateStr.append(calendar.get(Calendar.YEAR));
            } else if (showTime) {
                dateStr.append(",");
                dateStr.append(clock);
            }
        } else {
            // Covers 2 to 7 days ago, since days above 7 were handled by the absolute format.
            if (days >= 2) {
                dateStr.append(days);
                String daysago = context.getString(app.resources.StringRes.daysago);
                dateStr.append(String.format(" %s", daysago));
            } else if (days == 1) {
                dateStr.append(casing.Capitalizer.capitalize(context.getString(app.resources.StringRes.yesterday)));
            } else if (days == 0) {
                // dzisiaj
                long seconds = (nowTimestamp - (milisDate / 1000));
                // Only differences under 4 hours either way get a counted phrase. Larger ones fall
                // to "today" plus the clock, so the hours branch only sees 1 to 3 hours.
                if (seconds > -14400 && seconds < 14400) {
                    boolean isFuture = seconds < 0;
                    seconds = Math.abs(seconds);

                    // Exactly 1 second uses the singular resource.
                    if (seconds == 1) {
                        isJustNow = true;
                        dateStr.append(context.getString(app.resources.StringRes.second_0));
                    } else if (seconds % 10 >= 2 && seconds % 10 <= 4 && (seconds < 4 || (seconds >= 22 && seconds < 60))) {
                        isJustNow = true;
                        dateStr.append(seconds);
                        String secondsStr = context.getString(app.resources.StringRes.second_2);
                        dateStr.append(String.format(" %s", secondsStr));
                    } else {
                        if (seconds < 60) {
                            dateStr.append(seconds);
                            String secondsStr = context.getString(app.resources.StringRes.second_1);
                            dateStr.append(String.format(" %s", secondsStr));
                            isJustNow = true;
                        } else if (seconds < 3600) {
                            // Integer division truncates, so 119 seconds gives 1 minute and uses
                            // the singular minute_0.
                            int minutes = Math.round((int) seconds / 60);

                            if (minutes >= 60) {
                                minutes = 59;
                            }

                            if (minutes == 1) {
                                dateStr.append(context.getString(app.resources.StringRes.minute_0));
                            } else if (minutes % 10 >= 2 && minutes % 10 <= 4 && (minutes <= 4 || minutes >= 22)) {
                                dateStr.append(minutes);
                                String minutesStr = context.getString(app.resources.StringRes.minute_2);
                                dateStr.append(String.format(" %s", minutesStr));
                            } else {
                                dateStr.append(minutes);
                                String minutesStr = context.getString(app.resources.StringRes.minute_1);
                                dateStr.append(String.format(" %s", minutesStr));
                            }
                        } else if (seconds < 43200) {
                            // Truncated to whole hours; within the 4-hour gate this yields 1
                            // (hour_0) or 2 to 3 (hour_2).
                            int hours = Math.round(Math.round((int) seconds / 60) / 60);
                            if (hours == 1) {
                                dateStr.append(context.getString(app.resources.StringRes.hour_0));
                            } else if (hours % 10 >= 2 && hours % 10 <= 4 && (hours <= 4 || hours >= 22)) {
                                dateStr.append(hours);
                                String hoursStr = context.getString(app.resources.StringRes.hour_2);
                                dateStr.append(String.format(" %s", hoursStr));
                            } else {
                                dateStr.append(hours);
                                String hoursStr = context.getString(app.resources.StringRes.hour_1);
                                dateStr.append(String.format(" %s", hoursStr));
                            }
                        }
                    }

                    // A past phrase gets the ago word appended, and a future one gets the literal
                    // prefix "za ".
                    if (!isFuture) {
                        String ago = context.getString(app.resources.StringRes.ago);
                        dateStr.append(String.format(" %s", ago));
                    } else {
                        dateStr = new StringBuilder("za " + dateStr);
                    }
                } else {
                    // Capitalized today word followed by the clock, for times today that are 4
                    // hours or more away.
                    dateStr.append(casing.Capitalizer.capitalize(context.getString(app.resources.StringRes.today)));
                    dateStr.append(clock);
                }
            } else if (days == -1) {
                // jutro
                dateStr.append(casing.Capitalizer.capitalize(context.getString(app.resources.StringRes.tomorrow)));
                dateStr.append(clock);
            } else if (days == -2) {
                // pojutrze
                dateStr.append(casing.Capitalizer.capitalize(context.getString(app.resources.StringRes.tomorrow_two)));
                dateStr.append(clock);
            }
        }

        // Every phrase built for under 60 seconds, past or future, is replaced here by the
        // capitalized just_now string, so the seconds wording above never reaches the caller.
        if (isJustNow) {
            dateStr = new StringBuilder(casing.Capitalizer.capitalize(context.getString(app.resources.StringRes.just_now)));
        }

        date = dateStr.toString();

        return date;
    }

    /**
     * FirebaseApp.getInstance throws when the default app has not been initialized; any exception
     * is swallowed and reported as false.
     */
    public static boolean isFirebaseReady() {
        FirebaseApp instance = null;
        try {
            instance = FirebaseApp.getInstance();
        } catch (Exception ex) {
        }
        return (instance != null);
    }

    /**
     * True only when every condition holds: the fragment is non-null, has an activity that is not
     * finishing, is added and is not detached.
     */
    public static boolean isFragmentAlive(@Nullable Fragment fragment) {
        return (fragment != null && fragment.getActivity() != null &&
                !fragment.getActivity().isFinishing() && fragment.isAdded()
                && !fragment.isDetached());
    }

    /**
     * With page size 20, null or fewer than 19 items gives false, 19 gives false (not a multiple),
     * and 20 or 40 gives true. A size of 0 or 1 that passes the first check is accepted without
     * the multiple test.
     */
    public static boolean isValidPageCount(List data, int listingPageSize) {
        if (data == null) return false;
        if (data.size() < listingPageSize - 1) return false;
        if (data.size() > 1 && data.size() % listingPageSize != 0) return false;

        return true;
    }

    /**
     * Null input returns null, and an unavailable MD5 algorithm returns an empty string; otherwise
     * the result is 32 lowercase hex digits. The string is encoded with String.getBytes(), which
     * uses the platform default charset.
     */
    @Nullable
    public static String md5(@Nullable final String s) {
        if (s != null) {
            final String MD5 = "MD5";
            try {
                // Create MD5 Hash
                MessageDigest digest = MessageDigest.getInstance(MD5);
                digest.update(s.getBytes());
                byte[] messageDigest = digest.digest();

                // Create Hex String
                StringBuilder hexString = new StringBuilder();
                for (byte aMessageDigest : messageDigest) {
                    String h = Integer.toHexString(0xFF & aMessageDigest);
                    // Integer.toHexString gives a single digit below 16, e.g. 0x0A becomes "a", so
                    // it is left-padded to "0a" to keep every byte at two characters.
                    while (h.length() < 2)
                        h = "0" + h;
                    hexString.append(h);
                }
                return hexString.toString();

            } catch (NoSuchAlgorithmException e) {
                return "";
            }
        }
        return null;
    }

    /**
     * Does nothing when the dialog or its list view is null; otherwise turns off footer dividers,
     * makes the overscroll footer transparent and draws 1-pixel dividers in dividerColor.
     */
    public static void setupListDivider(@Nullable AlertDialog list, int dividerColor) {
        if (list == null) return;
        if (list.getListView() == null) return;
        list.getListView().setFooterDividersEnabled(false);
        list.getListView().setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

        list.getListView().setDivider(new ColorDrawable(dividerColor));
        list.getListView().setDividerHeight(1);
    }
}
