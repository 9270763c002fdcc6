/*
 * Persists the signed-in user, the server counters and the search/filter settings in
 * SharedPreferences, and rebuilds those objects from the stored keys on demand. Each setter copies
 * fields one by one into keys that its matching getter reads back, with defaults for absent keys,
 * so any key renamed on one side must be renamed on the other. Filter settings go either to the
 * default preferences or to a named file, such as the cams file. clearSession and logout tear all
 * of this down, and an "isClosed" flag in the default preferences links clearSession,
 * setCurrentUser and getCurrentUser. setAutoLoginCookie turns the stored user into WebView
 * cookies.
 */
package pl.fenrira.core.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import logging.Logger2;

import pl.fenrira.core.extensions.ContextExtensions;
import pl.fenrira.core.extensions.CookieExtensions;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.sync.deserializers.CordsDeserializer;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.AppDatabase;
import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.utils.DatabaseHelper;
import pl.fenrira.core.utils.ErrorReporter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All members are static; the synchronized methods lock on Session.class, so those getters and
 * setters never interleave with each other, while the clear methods, setNewSid and the cookie
 * helpers take no lock.
 */
public class Session {
    /**
     * Names of the separate preference files for the user record, the cams filter and the
     * counters; clearing one file leaves the others untouched.
     */
    public static final String USER_PREFS_NAME = "pl.renlabex.session";
    public static final String CAMS_PREFS_NAME = "pl.renlabex.cams";
    public static final String COUNTERS_PREFS_NAME = "pl.renlabex.counters";
    public static final String GCM_PREFS_NAME = "pl.renlabex.gcm";

    /**
     * Filter keys shared by setCurrentFilter and getCurrentFilter; FILTER_GENDER and
     * FILTER_REGIONS have the same key strings that setCurrentUser writes, but those go into the
     * user file, so the values never collide.
     */
    public static final String FILTER_SYNC_TIME = "filterSyncTime";
    public static final String FILTER_AGE = "filterAge";
    public static final String FILTER_GENDER = "filterGenders";
    public static final String FILTER_REGIONS = "filterSetRegions";
    public static final String ADD_COUNTRY = "addCountry";
    public static final String FILTER_SUB_TYPE = "filterSubType1";

    /**
     * Search keys live in the same preference file as the filter keys above and are written and
     * read in the same calls.
     */
    public static final String SEARCH_AGE = "searchAge";

    public static final String SEARCH_GENDER = "searchGenders";

    public static final String SEARCH_MIEJSCOWOSC_ID = "searchMiejscowoscId";
    public static final String SEARCH_WOJEWODZTWO_ID = "searchWojewodztwoId";
    public static final String SEARCH_KRAJ_ID = "searchKrajId";
    public static final String SEARCH_LOCATION_NAME = "searchLocationName";
    public static final String SEARCH_LOCATION_TYPE = "searchLocationType";
    public static final String SEARCH_ODLEGLOSC = "odleglosc";

    public static final String SEARCH_LOGIN = "searchLogin";

    public static final String NOTIFICATION_ENABLE = "notificationEnable";
    public static final String NOTIFICATION_VIBRATION_ENABLE = "notificationVibrationEnable";

    /**
     * Clear user editor sharedPrefernces
     */
    public static void clearCurrentUser(Context context) {
        // A null context makes this a no-op rather than a crash, which lets callers invoke it
        // during teardown without checks.
        if(context == null) return;

        SharedPreferences pref = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // apply empties the in-memory preferences at once and writes to disk in the background, so
        // a read right after this already sees no keys.
        editor.clear();
        editor.apply();
    }

    /**
     * Clear counters editor sharedPreferences
     */
    public static void clearCurrentCounters(Context context) {
        if(context == null) return;

        SharedPreferences pref = context.getSharedPreferences(
            Session.COUNTERS_PREFS_NAME,
            Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Clear cams filter editor sharedPreferences
     */
    public static void clearCurrentCamsFilter(Context context) {
        if(context == null) return;

        SharedPreferences pref = context.getSharedPreferences(
            Session.CAMS_PREFS_NAME,
            Context.MODE_PRIVATE
        );
        // Same clear-and-apply as the user file, chained into a single expression.
        pref.edit().clear().apply();
    }

  /**
   * Get filter editor sharedPreferences
   */
  public static Filter getCurrentFilter(Context context) {
    // A null tag selects the app's default SharedPreferences inside the overload below.
    return getCurrentFilter(context, null);
  }

  /**
   * Always returns a new Filter, filled from stored keys or from defaults when a key is absent, so
   * a fresh install still gets a usable filter; the context must be non-null here, as it is used
   * without a check.
   */
  public static synchronized Filter getCurrentFilter(Context context, @Nullable String prefsTag) {
    Filter filter = new Filter();
    // The same choice of file is made in setCurrentFilter, so a filter saved with a tag is only
    // found again when read with that tag.
    SharedPreferences pref = prefsTag == null ?
      PreferenceManager.getDefaultSharedPreferences(context) :
      context.getSharedPreferences(prefsTag, Context.MODE_PRIVATE);
    // Ages are stored as "start;end" by setCurrentFilter, for example 18 and 35 become "18;35"; an
    // absent key hands parseAgeString an empty string.
    filter.parseAgeString(pref.getString(FILTER_AGE, ""));
    filter.gender = pref.getString(FILTER_GENDER, "all");
    // Regions come back as a set of numeric strings; setCurrentFilter writes {"0"} when its region
    // list is empty, so that marker is what parseRegionsHash receives in that case.
    filter.parseRegionsHash(
      pref.getStringSet(FILTER_REGIONS, new HashSet<>()),
      context
    );
    // Extra countries are stored comma-joined, for example [3, 7] as "3,7", and an empty list as
    // "".
    filter.parseCountryString(
      pref.getString(ADD_COUNTRY, ""),
        context
    );
    filter.setSyncLast(
      pref.getLong(FILTER_SYNC_TIME, 0)
    );
    filter.setSubType(pref.getInt(FILTER_SUB_TYPE, 0));

    //parsuj do search
    filter.search = new Search();
    filter.search.gender = pref.getString(SEARCH_GENDER, "all");
    filter.search.parseAgeString(pref.getString(SEARCH_AGE, ""));
    filter.search.placeId = pref.getInt(SEARCH_MIEJSCOWOSC_ID, 0);
    filter.search.provinceId = pref.getInt(SEARCH_WOJEWODZTWO_ID, 0);
    // Location defaults to country id 1 with the stored name "Polska" when nothing was saved, and
    // login stays null when absent.
    filter.search.countryId = pref.getInt(SEARCH_KRAJ_ID, 1);
    filter.search.locationName = pref.getString(SEARCH_LOCATION_NAME, "Polska");
    filter.search.distance = pref.getInt(SEARCH_ODLEGLOSC, 0);
    filter.search.login = pref.getString(SEARCH_LOGIN, null);

    return filter;
  }

    /**
     * Get cams filter editor sharedPreferences
     */
    public static Filter getCamsFilter(Context context) {
        // getCurrentUser returns null only for a null context, so in practice this check only
        // guards against a null context, and the cams file is read even when no user was ever
        // saved.
        User user = getCurrentUser(context);
        if (user != null) {
            return getCurrentFilter(context, CAMS_PREFS_NAME);
        }
        return null;
    }

    /**
     * Save current filter editor sharedPreferences
     */
    public static void setCurrentFilter(Filter filter, Context context) {
        // Passing a null tag writes to the default SharedPreferences, the same file
        // getCurrentFilter(context) reads.
        setCurrentFilter(filter, context, null);
    }

  public static synchronized void setCurrentFilter(Filter filter, Context context, @Nullable String prefsTag) {
    // Null filter or context returns silently; filter.search must be set, since every search field
    // is read from it below.
    if (filter == null || context == null) return;

    SharedPreferences pref = prefsTag == null ?
      PreferenceManager.getDefaultSharedPreferences(context) :
      context.getSharedPreferences(prefsTag, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    // Set that becomes the stored value of FILTER_REGIONS; duplicate region ids in filter.regions
    // collapse into one entry here.
    Set<String> regionsHash = new HashSet<>();

    int i;
    StringBuilder addC = new StringBuilder();

    // Regions [5, 12] are stored as {"5", "12"}; an empty list is stored as {"0"} so the saved set
    // is never empty.
    if (filter.regions.size() > 0) {
      for (i = 0; i < filter.regions.size(); i++) {
        regionsHash.add(String.valueOf(filter.regions.get(i)));
      }
    } else {
      regionsHash.add(String.valueOf(0));
    }

    // Countries are joined with commas and no trailing separator, for example [3, 7] becomes
    // "3,7"; with no countries the string stays "".
    if (filter.addCountries.size() > 0) {
      for (i = 0; i < filter.addCountries.size(); i++) {
        if (i > 0) {
          addC.append(",");
        }
        addC.append(filter.addCountries.get(i));
      }
    }

    // The keys below mirror those read in getCurrentFilter, ages in the same "start;end" form that
    // the parse methods read.
    editor.putString(FILTER_GENDER, filter.gender);
    editor.putString(
      FILTER_AGE,
      Integer.toString(filter.ageStart) + ";" + Integer.toString(filter.ageEnd)
    );
    editor.putStringSet(FILTER_REGIONS, regionsHash);
    editor.putString(ADD_COUNTRY, addC.toString());
    editor.putLong(FILTER_SYNC_TIME, filter.getSyncLast());
    editor.putInt(FILTER_SUB_TYPE, filter.getSubType());

    // The search part goes into the same editor, so filter and search settings are saved together
    // in one apply.
    editor.putString(SEARCH_GENDER, filter.search.gender);
    editor.putString(
      SEARCH_AGE,
      Integer.toString(filter.search.ageStart) + ";" + Integer.toString(filter.search.ageEnd)
    );
    editor.putInt(SEARCH_MIEJSCOWOSC_ID, filter.search.placeId);
    editor.putInt(SEARCH_WOJEWODZTWO_ID, filter.search.provinceId);
    editor.putInt(SEARCH_KRAJ_ID, filter.search.countryId);
    editor.putString(SEARCH_LOCATION_NAME, filter.search.locationName);
    editor.putInt(SEARCH_ODLEGLOSC, filter.search.distance);
    editor.putString(SEARCH_LOGIN, filter.search.login);

    // apply writes asynchronously; an immediate getCurrentFilter in this process already sees the
    // new values in memory.
    editor.apply();
  }

    /**
     * Set cams filter in sharedPreferences
     */
    public static void setCamsFilter(Filter filter, Context context) {
        // As in getCamsFilter, the user check only rules out a null context, since getCurrentUser
        // otherwise always returns an object.
        User user = getCurrentUser(context);
        if (user != null) {
            setCurrentFilter(filter, context, CAMS_PREFS_NAME);
        }
    }

    /**
     * Save current user in sharedPreferences
     */
    public static synchronized void setCurrentUser(User user, Context context) {
        // Null user or context leaves the stored user and the error-reporter keys unchanged.
        if(user == null || context == null) return;

        SharedPreferences pref = context.getSharedPreferences(USER_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Each key below is read back under the same name in getCurrentUser; a field added to User
        // needs a line here and there.
        editor.putInt("id", user.id);
        editor.putInt("ssoType", user.ssoType);
        editor.putString("sid", user.sid);
        editor.putString("login", user.login);
        editor.putString("password", user.password);
        editor.putString("gender", user.gender);
        editor.putInt("star", user.star);
        editor.putInt("photoId", user.photoId);
        editor.putBoolean("fp", user.fp);
        editor.putBoolean("ft", user.ft);
        editor.putString("color", user.color);
        editor.putString("birthDate", user.birthDate);
        editor.putInt("datetimeLast", user.datetimeLast);
        editor.putInt("keepAliveDatetimeLast", user.keepAliveDatetimeLast);
        editor.putInt("timestampResumption", user.timestampResumption);
        editor.putString("city", user.city);
        editor.putInt("gwiazda", user.gwiazda);
        editor.putInt("pro", user.pro);
        editor.putInt("status", user.status);
        editor.putLong("setup", user.setup);
        editor.putString("old_pass", user.old_pass);
        editor.putInt("bans", user.bans);
        editor.putString("avatarUrl64", user.avatarUrl64);
        editor.putString("datetime", user.datetime);
        editor.putString("avatarUrl", user.avatarUrl);
        editor.putString("filterGenders", user.filterGenders);
        // The regions set is stored as given; getCurrentUser reads it with an empty set as the
        // default.
        editor.putStringSet("filterSetRegions", user.regions);
        editor.putString("filterAgeStart", user.ageStart);
        editor.putString("filterAgeEnd", user.ageEnd);
        // SharedPreferences has no double type, so coordinates are narrowed to float here and come
        // back with float precision.
        editor.putFloat("lat", (float) user.lat);
        editor.putFloat("lng", (float) user.lng);
        editor.putFloat("accuracy", user.accuracy);
        editor.putString("lastGeoProvider", user.lastGeoProvider);
        editor.putInt("lastGeoTime", user.lastGeoTime);
        editor.putLong("lastGeoTimeMs", user.lastGeoTimeMs);
        editor.putString("nodeURL", user.nodeURL);
        // The locale is saved as a language tag and rebuilt with Locale.forLanguageTag, so
        // user.locale must be non-null when saving.
        editor.putString("lang", user.locale.toLanguageTag());
        editor.putInt("featureUpdateLast", user.featureUpdateLast);
        editor.putBoolean("isSuspended", user.isSuspended);
        // The closed flag is removed here and from the default prefs file, where clearSession
        // writes it and getCurrentUser reads it, so it reads as false after a save.
        editor.remove("isClosed");
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("isClosed").apply();
        /*
         * to protect null value, put value from user object in session
         * when value is null, that value is not saved in session
         */
        if (user.localisations != null) {
            editor.putString("localisations", encodeLocalisation(user.localisations));
        }

        // commit writes synchronously, unlike the apply used elsewhere in this class, so the user
        // record is on disk when this method returns.
        editor.commit();

        // Any failure while tagging the error reporter is swallowed, so it cannot undo or
        // interrupt the save that already happened.
        try {
            ErrorReporter.setUserId(String.valueOf(user.id));
            ErrorReporter.setCustomKey("login", user.login);
        } catch (Exception e) {
        }
    }

    /**
     * Save current counters in sharedPreferences
     */
    public static synchronized void setCurrentCounters(Counters counters, Context context) {
        // Unlike the user setter, a missing argument is logged before returning.
        if(counters == null || context == null) {
            Logger2.error("Session.setCurrentCounters empty counters or context");
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(
            Session.COUNTERS_PREFS_NAME,
            Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = pref.edit();

        // Keys mirror getCurrentCounters; the counters file is wiped by clearCurrentCounters.
        editor.putInt("notifications", counters.notifications);
        editor.putInt("votes", counters.votes);
        editor.putInt("decisions", counters.decisions);
        editor.putInt("messages", counters.messages);
        editor.putInt("views", counters.views);
        editor.putInt("friends", counters.friends);
        editor.putInt("waitingInvitations", counters.waitingInvitations);
        editor.putInt("firstStar", counters.firstStar);
        editor.putInt("promoStar", counters.promoStar);
        editor.putString("ratingAvg", counters.ratingAvg);
        editor.putInt("ratingTotal", counters.ratingTotal);
        editor.putInt("photosTotal", counters.photosTotal);
        editor.putInt("albumsTotal", counters.albumsTotal);
        editor.putInt("pwContactsLast", counters.pwContactsLast);
        editor.putInt("friendsLast", counters.friendsLast);
        editor.putInt("friendsVersion", counters.friendsVersion);
        editor.putInt("sgPhotosLast", counters.sgPhotosLast);
        editor.putInt("sgPhotosMyLast", counters.sgPhotosMyLast);
        editor.putInt("sgPhotosRanked", counters.sgPhotosRanked);
        editor.putInt("onlineUsersLast", counters.onlineUsersLast);
        editor.putInt("viewerUsersLast", counters.viewerUsersLast);
        editor.putInt("voteUsersLast", counters.voteUsersLast);
        editor.putInt("yesNoLast", counters.yesNoLast);
        editor.putInt("magnes", counters.magnes);
        // geoLat is stored under the key "geoLast", and getCurrentCounters reads that same key
        // back into geoLat, so the pair stays consistent.
        editor.putInt("geoLast", counters.geoLat);
        editor.putInt("marketAppVersion", counters.marketAppVersion);
        editor.putString("taknieDecisionsAverage", counters.taknieDecisionsAverage);
        editor.putInt("taknieDecisionsCouples", counters.taknieDecisionsCouples);
        editor.putInt("taknieDecisionsYes", counters.taknieDecisionsYes);
        // The end timestamp is stored as a formatted string under "datetimeEndStar2" and turned
        // back into a timestamp by Counters.getTimestampFromDate when read.
        editor.putString("datetimeEndStar2", Counters.timestampToString(counters.datetimeEndStar));
        editor.putLong("promoCheckLast", counters.promoCheckLast);

        editor.apply();
    }

    /**
     * Clear basic session editor sharedPreferences
     */
    public static void clearSession(Context context) {
        // Clears the user, counters and cams files, releases the token and cookies, then wipes the
        // default preferences, which also drops any filter saved there with a null tag.
        if(context == null) return;

        clearCurrentUser(context);
        clearCurrentCounters(context);
        clearCurrentCamsFilter(context);
        pl.fenrira.core.sync.TokenStore.Companion.getOrCreate(context).release();   // the sign-up's token goes with the session
        interceptors.PersistentCookieNetworkInterceptor.clear();   // the server's cookies too

        // In one SharedPreferences editor, clear() is applied before any put regardless of call
        // order, so "isClosed" survives the wipe and getCurrentUser reports the session as closed.
        PreferenceManager.getDefaultSharedPreferences(context)
      .edit()
      .clear()
      .putBoolean("isClosed", true)
      .apply();
    }

    /**
     * Get current user from sharedPreferences
     */
    public static synchronized User getCurrentUser(Context context) {
        // For a non-null context this always returns a new User, even when nothing was saved (id
        // 0, empty sid), so callers use isLogged to tell whether someone is signed in.
        if(context == null) return null;

        SharedPreferences pref = context.getSharedPreferences(
            Session.USER_PREFS_NAME,
            Context.MODE_PRIVATE
        );

        User user = new User();
        user.id = pref.getInt("id", 0);
        // Non-zero defaults: ssoType 1 and star 100 when the keys are absent.
        user.ssoType = pref.getInt("ssoType", 1);
        user.sid = pref.getString("sid", "");
        user.login = pref.getString("login", "");
        user.password = pref.getString("password", "");
        user.gender = pref.getString("gender", "");
        user.star = pref.getInt("star", 100);
        user.photoId = pref.getInt("photoId", 0);
        user.fp = pref.getBoolean("fp", false);
        user.ft = pref.getBoolean("ft", false);
        user.color = pref.getString("color", "");
        user.birthDate = pref.getString("birthDate", "");
        user.datetimeLast = pref.getInt("datetimeLast", 0);
        user.keepAliveDatetimeLast = pref.getInt("keepAliveDatetimeLast", 0);
        user.timestampResumption = pref.getInt("timestampResumption", 0);
        user.datetime = pref.getString("datetime", "");
        user.city = pref.getString("city", "");
        user.gwiazda = pref.getInt("gwiazda", 0);
        user.pro = pref.getInt("pro", 0);
        user.status = pref.getInt("status", 0);
        user.bans = pref.getInt("bans", 0);
        // getLong throws a ClassCastException when the key holds an int, so the int read is the
        // fallback for a "setup" value stored as an int.
        try {
            user.setup = pref.getLong("setup", 0);
        } catch (Exception e) {
            user.setup = pref.getInt("setup", 0);
        }
        user.avatarUrl64 = pref.getString("avatarUrl64", "");
        user.avatarUrl = pref.getString("avatarUrl", "");
        user.old_pass = pref.getString("old_pass", "");
        user.filterGenders = pref.getString("filterGenders", "");
        user.regions = pref.getStringSet("filterSetRegions", new HashSet<>());
        user.ageStart = pref.getString("filterAgeStart", "");
        user.ageEnd = pref.getString("filterAgeEnd", "");
        user.lat = pref.getFloat("lat", 0);
        user.lng = pref.getFloat("lng", 0);
        // Accuracy defaults to -1 when absent, where the other coordinates default to 0.
        user.accuracy = pref.getFloat("accuracy", -1);
        user.lastGeoProvider = pref.getString("lastGeoProvider", "none");
        user.lastGeoTime = pref.getInt("lastGeoTime", 0);
        user.lastGeoTimeMs = pref.getLong("lastGeoTimeMs", 0);
        user.nodeURL = pref.getString("nodeURL", "");
        // An absent key passes an empty string to decodeLocalisation; the list is only written
        // when setCurrentUser had a non-null one.
        user.localisations = decodeLocalisation(pref.getString("localisations", ""));
        user.locale = Locale.forLanguageTag(pref.getString("lang", ""));
        user.featureUpdateLast = pref.getInt("featureUpdateLast", 0);
        user.isSuspended = pref.getBoolean("isSuspended", false);
        // The flag set by clearSession lives in the default prefs file, so it is read from there.
        user.isClosed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isClosed", false);

        return user;
    }

    /**
     * Set new sid in sharedPreferences
     */
    public static void setNewSid(Context context, String newSid) {
        // the session id is not written to the log
        Logger2.debug("setNewSid: %s", "***");
        // Only the "sid" key is replaced, leaving every other user field as stored; the context
        // must be non-null, as there is no check here.
        SharedPreferences pref = context.getSharedPreferences(
            Session.USER_PREFS_NAME,
            Context.MODE_PRIVATE
        );

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("sid", newSid);
        editor.apply();
    }

    /**
     * Get current counters from sharedPreferences
     */
    public static synchronized Counters getCurrentCounters(Context context) {
        // Always returns a new Counters with defaults for absent keys, marketAppVersion 1 and
        // taknieDecisionsAverage "2"; the context must be non-null.
        SharedPreferences pref = context.getSharedPreferences(
            Session.COUNTERS_PREFS_NAME,
            Context.MODE_PRIVATE
        );

        Counters counters = new Counters();
        counters.notifications = pref.getInt("notifications", 0);
        counters.votes = pref.getInt("votes", 0);
        counters.decisions = pref.getInt("decisions", 0);
        counters.messages = pref.getInt("messages", 0);
        counters.views = pref.getInt("views", 0);
        counters.waitingInvitations = pref.getInt("waitingInvitations", 0);
        counters.friends = pref.getInt("friends", 0);
        counters.firstStar = pref.getInt("firstStar", 0);
        counters.promoStar = pref.getInt("promoStar", 0);
        counters.ratingAvg = pref.getString("ratingAvg", "");
        counters.ratingTotal = pref.getInt("ratingTotal", 0);
        counters.photosTotal = pref.getInt("photosTotal", 0);
        counters.albumsTotal = pref.getInt("albumsTotal", 0);
        counters.pwContactsLast = pref.getInt("pwContactsLast", 0);
        counters.friendsLast = pref.getInt("friendsLast", 0);
        counters.friendsVersion = pref.getInt("friendsVersion", 0);
        counters.sgPhotosLast = pref.getInt("sgPhotosLast", 0);
        counters.sgPhotosMyLast = pref.getInt("sgPhotosMyLast", 0);
        counters.sgPhotosRanked = pref.getInt("sgPhotosRanked", 0);
        counters.onlineUsersLast = pref.getInt("onlineUsersLast", 0);
        counters.viewerUsersLast = pref.getInt("viewerUsersLast", 0);
        counters.voteUsersLast = pref.getInt("voteUsersLast", 0);
        counters.yesNoLast = pref.getInt("yesNoLast", 0);
        counters.magnes = pref.getInt("magnes", 0);
        counters.geoLat = pref.getInt("geoLast", 0);
        counters.marketAppVersion = pref.getInt("marketAppVersion", 1);
        counters.taknieDecisionsAverage = pref.getString("taknieDecisionsAverage", "2");
        counters.taknieDecisionsCouples = pref.getInt("taknieDecisionsCouples", 0);
        counters.taknieDecisionsYes = pref.getInt("taknieDecisionsYes", 0);
        counters.datetimeEndStar = Counters.getTimestampFromDate(pref.getString("datetimeEndStar2", ""));
        counters.promoCheckLast = pref.getLong("promoCheckLast", 0);

        return counters;
    }

    /**
     * Do logout and clear session
     */
    public static void logout(Context context) {
        // The user is read before clearSession because the token listener runs later, after the
        // session is wiped; the captured object keeps the old sid for the unregister call.
        User user = getCurrentUser(context);

        // Fetching the push token is asynchronous; a failed task is reported and ends there, an
        // empty token skips the call, and the unregister response is ignored either way.
        com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
              if (!task.isSuccessful()) { ErrorReporter.report(task.getException() != null ? task.getException() : new Exception("Can't obtain deviceToken")); return; }
              String platformToken = task.getResult();
              if (!TextUtils.isEmpty(platformToken)) {
                  ApiClient2.getInstance().getApi().unregisterDevice(
                    platformToken,
                    "android", // FCM's platform name (PushMessageService.PushProvider.FcmProvider)
                    user.sid
                  ).enqueue(new Callback<ApiResponse>() {
                      @Override
                      public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                      }

                      @Override
                      public void onFailure(Call<ApiResponse> call, Throwable t) {
                      }
                  });
              }
          });

        // Runs right away without waiting for the token task, so local state is gone even if
        // unregistering never completes.
        Session.clearSession(context);

      // Both databases are cleared on a background executor, since Room's clearAllTables refuses
      // to run on the main thread.
      AppHelpers.helper.getExecutor().execute(() -> {
        DatabaseHelper.clearData(DatabaseHelper.getInstance(context).getWritableDatabase());
        AppDatabase.getDatabase(context).clearAllTables();
      });

        // Glide's clearMemory must run on the main thread, so logout is expected to be called from
        // it.
        Glide
          .get(context)
          .clearMemory();

        // Auto locks held by the sync receiver are released so they don't carry over into a later
        // session.
        SyncLocalBroadcastReceiver.clearAutoLocks();

        // Also signs out of the social SDK login so the next sign-in starts fresh there.
        LoginManager.getInstance().logOut();
    }

    /*
    // Inject autoLogin cookies on WebView
    */
    public static void setAutoLoginCookie(WebView webView) {
        // Lets this WebView accept third-party cookies; a failure is ignored so the cookies below
        // are still set.
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } catch (Exception ex) {
        }
        setAutoLoginCookie(webView.getContext());
    }

    /**
     * Replaces the domain's cookies with ones built from the stored user; any exception abandons
     * the remaining steps without reporting, and flush then makes the cookies persist.
     */
    public static void setAutoLoginCookie(Context context) {
        try {
            final String cookie_slave = "https://android.app.example/";
            final String cookie_domain = ".app.example";

            final String cookieNames[] = {"FOTKAA", "FOTKAB"};

            CookieManager cookieManager;
            cookieManager = CookieManager.getInstance();

            User user = getCurrentUser(context);

            // Expire existing cookies for the domain
            CookieExtensions.expireCookiesForDomains(cookieManager, cookie_slave, cookie_domain);

            cookieManager.setAcceptCookie(true);

            // The loop bound matches the two names in cookieNames; each gets the sid, for example
            // "<name>=<sid>; Domain=" followed by cookie_domain.
            for (int i = 0; i < 2; i++) {
                StringBuilder sbCookie = new StringBuilder();

                sbCookie.append(cookieNames[i]);
                sbCookie.append("=");
                sbCookie.append(user.sid);
                sbCookie.append("; Domain=");
                sbCookie.append(cookie_domain);

                cookieManager.setCookie(cookie_slave, sbCookie.toString());
            }

            // The lang cookie uses the device default locale, not the locale saved on the user.
            cookieManager.setCookie(cookie_domain, "lang=" + getDefaultLanguageTag());
            // The auto-login cookie packs login and old_pass as "login:old_pass", scoped to
            // cookie_domain.
            cookieManager.setCookie(cookie_slave, String.format("cookie_autologin=%s:%s; Domain=%s", user.login, user.old_pass, cookie_domain));
            cookieManager.setCookie(cookie_domain, "appVersion=" + AppHelpers.getVersionCode(context));

            // flush pushes the cookies from memory to persistent storage so a WebView created
            // right after finds them.
            cookieManager.flush();
        } catch (Exception ex) {
        }
    }

    /*
     * Get/Set user locations
     */

    private static ArrayList<Cords> decodeLocalisation(String encodedString) {
        // Decoding registers CordsDeserializer for Cords, while encodeLocalisation uses a plain
        // Gson, so the stored JSON is the default form of the objects.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Cords.class, new CordsDeserializer())
                .create();

        // The anonymous TypeToken subclass keeps the ArrayList<Cords> element type, which erasure
        // would otherwise lose.
        Type myType = new TypeToken<ArrayList<Cords>>() {
        }.getType();
        return gson.fromJson(encodedString, myType);
    }

    /**
     * Produces the JSON stored under "localisations", which decodeLocalisation reads back into a
     * list.
     */
    private static String encodeLocalisation(ArrayList<Cords> cordsList) {
        Gson gson = new Gson();

        return gson.toJson(cordsList);
    }

    /**
     * Languages
     **/

    public static String getCurrentLanguageTag(Context context) {
        // Takes the locale from the given context, which may differ from the JVM default used by
        // getDefaultLanguageTag.
        Locale locale = ContextExtensions.getLocale(context);

        return locale.toLanguageTag();
    }

    /**
     * Used for the lang cookie; it follows Locale.getDefault, so it changes whenever the default
     * locale is changed.
     */
    public static String getDefaultLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * Check user is logged
     */
    public static boolean isLogged(Context context) {
        // Logged means non-empty sid and login plus either a non-zero ssoType or a stored
        // password; with ssoType 0 and an empty password this is false, and ssoType 1, the default
        // when absent, needs no password.
        if (context == null) {
            return false;
        }

        User user = Session.getCurrentUser(context);
        return user != null
                && user.sid != null && user.sid.length() != 0
                && user.login != null && user.login.length() != 0
                && (user.ssoType != 0 || (user.password != null && user.password.length() != 0));
    }
}
