/*
 * Holds account, session and search-filter fields for a user. createUser fills them from a server
 * JSON object, where a missing required key makes the whole parse return null, and toJsonString
 * writes the core keys back in the same shape. getAge derives age from birthDate and caches it in
 * a field, and getAgeStr builds a cached label on top of that, so changes to age should go through
 * setAge, which clears the label. The avatar getters pick a URL by id range first, then special
 * login texts, then stored URLs. getDeletedAvatar may fall back to the current user from Session.
 */
package pl.fenrira.core.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import app.resources.StringRes;
import pl.fenrira.core.App;

import logging.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.utils.ErrorReporter;

public class User {
	/**
	 * A login equal to this, ignoring case, makes the avatar getters build their URL through
	 * getDeletedAvatar.
	 */
	public static final String ACC_DELETED = "konto usunięte";
	/**
	 * Ids from ECOMMERCE_MIN_ID up to this bound, both included, get the fixed store image in both
	 * avatar getters, checked before any login or stored URL.
	 */
	public static final int ECOMMERCE_MAX_ID = 599;
	public static final int ECOMMERCE_MIN_ID = 500;
	public static final String GENDER_FEMALE = "k";
	public static final String GENDER_MALE = "m";
	/**
	 * A login matching this, ignoring case, or the text "?" makes the avatar getters return the
	 * stored URL unchanged.
	 */
	public static final String HIDDEN_PROFILE = "ukryty profil";

	public String avatarUrl;
	public String avatarUrl64;

	public String birthDate;

	public String city;
	public ArrayList<Cords> localisations;
	public String color;
	public String datetime;
	public int datetimeLast;
	public int featureUpdateLast;

	/**
	 * Not set by createUser; the gwiazda JSON key goes into star, and toJsonString writes star
	 * under that key.
	 */
	public int gwiazda;
	public int star;

	public String gender;
	public Boolean fp = false;
	public Boolean ft = false;
	public int id;
	public int keepAliveDatetimeLast;
	public int bans = 0;
	public int timestampResumption = 0;
	public String nodeURL;
	public String old_pass;
	public String password;
	public int photoId;
	public int pro;
	public int ssoType;
	public String sid;

	public long setup;
	public int status;
	public long lastGeoTimeMs;
	public int lastGeoTime;
	public double lng;
	public double lat;
	public float accuracy;
	public String lastGeoProvider;
	/**
	 * Starts as the device default; createUser replaces it only when the JSON has lang.
	 */
	public Locale locale = Locale.getDefault();
	public boolean isSuspended = false;
	public boolean isClosed = false;

	// od jakiego wieku wyszukujemy
	public String ageStart;

	// do jakiego wieku wyszukujemy
	public String ageEnd;

	// od jakiej płci wyszukujemy
	public String filterGenders;

	// tylko z tych województw szukamy userów
	public Set<String> regions;

	/**
	 * Status zalogowania użytkownika na portalu
	 */
	public static final class SSO_TYPE {
		public static final int NONE = 0;
		public static final int RENLABEX = 1;
		public static final int FACEBOOK = 2;
		public static final int GOOGLE = 3;
		public static final int HUAWEI = 4;
	}

	// wiek użytkownika jako string
	private String ageStr;
	// wiek użytkownika
	private int age = 0;
	public String login;

	/** The keys createUser reads back, the password and auto token left out. */
	public String toJsonString() {
		// JSONObject.put with a null value drops the key, so a null String field is left out and
		// createUser then fails on that key and returns null; localisations, regions, the filter
		// and the locale are not written.
		try {
			return new JSONObject().put("id", id).put("sessid", sid).put("login", login).put("sex", gender)
					.put("foto_id", photoId).put("userStatus", status).put("setup", setup).put("bans", bans)
					.put("datetime", datetime).put("city", city).put("gwiazda", star).put("color", color)
					.put("pro", pro).put("fp", fp).put("ft", ft).put("birthDate", birthDate).put("nodeURL", nodeURL)
					.put("av_64", avatarUrl64).put("av_96", avatarUrl)
					.toString();
		} catch (org.json.JSONException e) {
			// Any JSONException yields empty object text rather than a partial object.
			return "{}";
		}
	}

	public static @Nullable User createUser(@Nullable JSONObject jO) {
		// Parses into a fresh User.
		return createUser(jO, null);
	}

	public static @Nullable User createUser(@Nullable JSONObject jO, @Nullable User user) {
		// When a user is given, it is filled in place and that same instance is returned, so one
		// object can be refreshed from a newer response.
		var userX = user != null ? user : new User();

		try {
			// Each get call throws JSONException on a missing or mistyped key, and the catch below
			// then returns null; fields already assigned to a passed-in user keep their new
			// values.
			userX.id = jO.getInt("id");
			userX.sid = jO.getString("sessid");
			userX.login = jO.getString("login");
			userX.gender = jO.getString("sex");
			userX.photoId = jO.getInt("foto_id");
			userX.status = jO.getInt("userStatus");

			try {
				// setup is read as a long first; if that fails it is read as an int, and a failure
				// there is rethrown to the outer catch, giving null.
				userX.setup = jO.getLong("setup");
			} catch (Exception ex) {
				try {
					userX.setup = jO.getInt("setup");
				} catch (Exception ex2) {
					throw ex2;
				}
			}

			userX.bans = jO.getInt("bans");

			userX.datetime = jO.getString("datetime");
			userX.city = jO.getString("city");
			userX.star = jO.getInt("gwiazda");
			userX.color = jO.getString("color");
			userX.pro = jO.getInt("pro");

			userX.fp = jO.getBoolean("fp");
			userX.ft = jO.getBoolean("ft");

			userX.birthDate = jO.getString("birthDate");
			userX.nodeURL = jO.getString("nodeURL");

			// cords is optional, but when it is present every element needs name, x and y, or the
			// whole parse fails.
			if (jO.has("cords")) {
				var tmp = new ArrayList<Cords>();

				var tmparray = jO.getJSONArray("cords");

				for (var i = 0; i < tmparray.length(); i++) {
					var json = tmparray.getJSONObject(i);
					tmp.add(new Cords(json.getString("name"), json.getDouble("x"), json.getDouble("y")));
				}

				userX.localisations = tmp;
			}

			userX.avatarUrl64 = jO.getString("av_64");
			userX.avatarUrl = jO.getString("av_96");

			// Both keys are optional and are stored only when present.
			if (jO.has("autoToken"))
				userX.old_pass = jO.getString("autoToken");

			if (jO.has("password"))
				userX.password = jO.getString("password");

			// filter is optional, but once it is present its ageStart, ageEnd and gender keys are
			// required. regions inside it is optional and, when present, replaces regions with a
			// new set that drops duplicate names.
			if (jO.has("filter") && jO.getJSONObject("filter") != null) {
				var filter = jO.getJSONObject("filter");

				if (filter.has("regions") && filter.getJSONArray("regions") != null) {
					var regionsobj = filter.getJSONArray("regions");

					userX.regions = new HashSet<>();

					for (var ix2 = 0; ix2 < regionsobj.length(); ix2++)
						userX.regions.add(regionsobj.getString(ix2));
				}

				userX.ageStart = filter.getString("ageStart");
				userX.ageEnd = filter.getString("ageEnd");
				userX.filterGenders = filter.getString("gender");
			}

			// datetimeLast and featureUpdateLast are both stamped with
			// Counters.getCurrentTimestamp() on every successful parse.
			userX.datetimeLast = Counters.getCurrentTimestamp();

			// Without lang the locale keeps its current value, which is the device default for a
			// new User.
			if (jO.has("lang"))
				userX.locale = new Locale(jO.getString("lang"));

			userX.featureUpdateLast = Counters.getCurrentTimestamp();

		} catch (JSONException e) {
			ErrorReporter.logException(e);
			Logger2.log("User.createUser from JSON error: %s", e.getMessage());

			return null;
		}

		return userX;
	}

	public static @NonNull Collection<String> fbPermissions() {
		// Arrays.asList returns a fixed-size list, so callers can read it but cannot add or remove
		// entries.
		return Arrays.asList(
				"user_photos",
				"public_profile",
				"email",
				"user_birthday",
				"user_gender",
				"user_location",
				"user_hometown"
		);
	}

	private int getRandomAV() {
		// Java's remainder keeps the sign of id, so id 0 gives 1, id -3 gives -2 and id -8 gives
		// 1; the avatar getters call this only for id <= 0, which yields values from -6 to 1.
		return id % 8 + 1;
	}

	public int getAge() {
		// age doubles as the cache: a nonzero value is returned as is, while 0 makes every call
		// parse birthDate as yyyy-MM-dd again, including after an earlier parse failure.
		if (age == 0 && birthDate != null && birthDate.length() > 0) {
			var formater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

			try {
				var bDate = formater.parse(birthDate);
				var today = Calendar.getInstance();

				var todayDay = today.get(Calendar.DAY_OF_MONTH);
				var todayMonth = today.get(Calendar.MONTH) + 1;
				var todayYear = today.get(Calendar.YEAR);

				today.setTime(bDate);
				var bDateDay = today.get(Calendar.DAY_OF_MONTH);
				var bDateMonth = today.get(Calendar.MONTH) + 1;
				var bDateYear = today.get(Calendar.YEAR);

				// Takes the year difference and lowers it by one while this year's birthday is
				// still ahead; for someone born in month 6 and checked in month 5 thirty calendar
				// years later, 30 becomes 29.
				age = todayYear - bDateYear;

				if (todayMonth < bDateMonth || (todayMonth == bDateMonth && todayDay < bDateDay))
					age -= 1;
			} catch (ParseException e) {
				age = 0;
				Logger2.log("User.getAge() parse exception: %s", e.getMessage());
			}
		}

		return age;
	}

	public String getAgeStr(Context context) {
		// The label is cached after the first call, so it keeps the language of the first context
		// until setAge clears it.
		if (ageStr == null) {
			var ageX = getAge();

			if (ageX == 0) {
				ageStr = "";
				return ageStr;
			}

			// The word is chosen by the last digit: ages below 5, and ages over 21 ending in 2, 3
			// or 4, use age2, and all others use age1; for example 3 and 23 take age2, while 12,
			// 21 and 25 take age1.
			var unit = age % 10;

			var lex = age >= 5 && !(ageX > 21 && unit > 1 && unit < 5)
					? context.getString(StringRes.age1)
					: context.getString(StringRes.age2);

			// The space is added only when the looked-up word is non-empty, so 25 with word w
			// gives "25 w" and with an empty word gives "25".
			ageStr = String.format("%d%s%s", age, !lex.isEmpty() ? " " : "", lex);
		}

		return ageStr;
	}

	/**
	 * Zwraca adres URL avatara o rozdziałce 64x64px
	 *
	 * @return adres URL avatara
	 */
	public String getAvatar64() {
		var av = new StringBuilder();

		// Branch order matters: the id range wins over any login, the special logins win over id,
		// and only ordinary logins with id <= 0 get a generated default; every other user gets
		// avatarUrl64 as stored.
		if (id >= ECOMMERCE_MIN_ID && id <= ECOMMERCE_MAX_ID) {
			// ekomerce
			av.append("https://media.example/img/").append("renlabex_128.png");
		} else if (HIDDEN_PROFILE.equalsIgnoreCase(login) || "?".equalsIgnoreCase(login)) {
			return avatarUrl64;
		} else if (ACC_DELETED.equalsIgnoreCase(login)) {
			av.append(getDeletedAvatar(64, gender));
		} else {
			if (id <= 0) {
				// Any gender other than m, including null, picks the k image; id 0 with gender k
				// gives the file k_64_1.png.
				av.append("https://media.example/img/").append("users/av/").append(GENDER_MALE.equals(gender) ? GENDER_MALE : GENDER_FEMALE).append("_64_").append(Integer.toString(getRandomAV())).append(".png");
			} else {
				return avatarUrl64;
			}
		}

		return av.toString();
	}

	/**
	 * Zwraca adres URL avatara o rozdziałce 96x96px
	 *
	 * @return adres URL avatara
	 */
	public String getAvatar96() {
		var av = new StringBuilder();

		// Uses the same branch order as getAvatar64, with the 96 image names and avatarUrl as the
		// stored URL.
		if (id >= ECOMMERCE_MIN_ID && id <= ECOMMERCE_MAX_ID) {
			// ekomerce
			av.append("https://media.example/img/").append("renlabex_192.png");
		} else if (HIDDEN_PROFILE.equalsIgnoreCase(login) || "?".equalsIgnoreCase(login)) {
			return avatarUrl;
		} else if (ACC_DELETED.equalsIgnoreCase(login)) {
			av.append(getDeletedAvatar(96, gender));
		} else {
			if (id <= 0) {
				av.append("https://media.example/img/").append("users/av/").append(GENDER_MALE.equals(gender) ? GENDER_MALE : GENDER_FEMALE).append("_96_").append(Integer.toString(getRandomAV())).append(".png");
			} else {
				return avatarUrl;
			}
		}

		return av.toString();
	}

	public String getDeletedAvatar(int size, String gender) {
		// Null or the literal text null fall back to m; any other value, including the empty
		// string, is kept for the checks below.
		String resultGender = GENDER_MALE;

		if (gender != null && !"null".equalsIgnoreCase(gender))
			resultGender = gender;

		// Only an empty gender triggers inference, from avatarUrl when it is set and otherwise
		// from the session's current user.
		if ("".equals(resultGender)) {
			if (this.avatarUrl != null) {
				// Takes the single character before _usuniete and accepts it only if it equals m
				// or k ignoring case; a URL containing k_usuniete yields k.
				String regExp = "(.)_usuniete";
				var pattern = Pattern.compile(regExp);
				var matcher = pattern.matcher(this.avatarUrl);
				if (matcher.find()) {
					var matchedGender = matcher.group(1);
					if (GENDER_MALE.equalsIgnoreCase(matchedGender)
							|| GENDER_FEMALE.equalsIgnoreCase(matchedGender))
						resultGender = matchedGender;
				}
			} else {
				// wybór zależny od płci zalogowanego użytkownika
				// - jeżeli nie wiemy jaka jest płeć wybieramy rysunek dla płci przeciwnej do zalogowanego
				var isMale = GENDER_MALE.equals(Session.getCurrentUser(App.getContext()).gender);
				// A current user whose gender is anything other than m, including null, leads to m
				// here.
				resultGender = isMale
						? GENDER_FEMALE  // facet ma baby
						: GENDER_MALE;  // babie się podoba facet
			}
		}

		// Joins gender and size into a file name such as users/k_usuniete_64.png under the image
		// host, with size inserted as given.
		var url = "https://media.example/img/" + "users/" + resultGender + "_" + "usuniete" + "_" + size + ".png";
		return url;
	}

	public Boolean hasAnyPhoto() {
		return photoId != 0;
	}

	public Boolean hasPremium() {
		return pro != 0;
	}

	public Boolean isBanned() {
		// Tests only the lowest bit of status, so 3 counts as banned and 2 does not.
		return (status & 0x01) == 1;
	}

	public boolean isMale() {
		return "m".equals(gender);
	}

	public Boolean isVerifed() {
		// Checks bit 0x0100 of status: 0x0101 passes and 0x0001 does not.
		return status != 0 && (status & 0x0100) == 0x0100;
	}

	@SuppressWarnings("unused")
	public void setAge(int age) {
		// Resetting ageStr makes getAgeStr rebuild its label, and passing 0 makes getAge recompute
		// from birthDate on its next call.
		this.age = age;
		this.ageStr = null;
	}

	/**
	 * Flagi płci użytkownika
	 */
	@Retention(RetentionPolicy.SOURCE)
	@StringDef({GENDER_MALE, GENDER_FEMALE})
	public @interface Gender {
	}


	/** What the Instagram sign-in asks for: the account and its own photos. */
	public static @NonNull Collection<String> instagramScopes() {
		return Arrays.asList("basic");
	}
}
