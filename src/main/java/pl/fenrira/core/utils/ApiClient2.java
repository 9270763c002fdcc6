/*
 * Builds one shared Retrofit service over an OkHttp client with session, header and other
 * interceptors and custom Gson deserializers, and wraps some of its endpoints in static helpers.
 * obtain(context) must run first: it lazily creates the single instance under LOCK, while
 * getInstance() only reads it and returns null before then. Each fetch helper runs its call
 * synchronously, blocking the calling thread. It returns the body's JSON, or null on any
 * exception, including a missing instance, a failed request or an empty body. isStatusOk and
 * hasStatus then inspect the returned object's status key.
 */
package pl.fenrira.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import interceptors.HeaderInterceptor;
import interceptors.ResponseInterceptor;
import interceptors.SessionInterceptor;
import interceptors.ToggleInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import pl.fenrira.core.models.DynamicProfilData;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.models.UserPhoto;
import pl.fenrira.core.sync.ApiSession;
import pl.fenrira.core.sync.deserializers.DynamicProfilDataDeserializer;
import pl.fenrira.core.sync.deserializers.FilterDeserializer;
import pl.fenrira.core.sync.deserializers.GenericJsonApiResponseDeserializer;
import pl.fenrira.core.sync.deserializers.RankedPhotoDeserializer;
import pl.fenrira.core.sync.deserializers.StaticProfilDataDeserializer;
import pl.fenrira.core.sync.responses.GenericJsonApiResponse;
import pl.fenrira.core.utils.interfaces.LegacyApiService;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient2 {

    /**
     * Fifteen minutes in milliseconds, 900000.
     */
    public static final long CACHE_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(15);
    /**
     * One minute in milliseconds, 60000.
     */
    public static final long ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Monitor held by obtain, so two threads cannot both create an instance.
     */
    private static final Object LOCK = new Object();
    /**
     * Stays null until obtain first runs, then holds the same client, since nothing else assigns
     * it.
     */
    private static ApiClient2 instance = null;
    private final LegacyApiService api;

    /**
     * The context is used only to build the ApiSession for the session interceptor; the static
     * helpers use only the instance made through obtain.
     */
    public ApiClient2(Context context) {
        // Stetho is a network interceptor and sees requests as sent; the rest are application
        // interceptors that OkHttp runs in the order added, session first and the host setting
        // last. Reads and writes may each wait two minutes before timing out.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new SessionInterceptor(ApiSession.Companion.from(context)))
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ResponseInterceptor())
                .addInterceptor(ToggleInterceptor.create(false))
                .addInterceptor(ApiHostSetting.interceptor())
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();

        // Registers custom deserializers so the converter parses these model types, including the
        // generic response wrapper, with their own code instead of plain reflection.
        Gson gson = new GsonBuilder().registerTypeAdapter(DynamicProfilData.class,
                new DynamicProfilDataDeserializer())
                                     .registerTypeAdapter(StaticProfilData.class,
                                             new StaticProfilDataDeserializer())
                                     .registerTypeAdapter(GenericJsonApiResponse.class,
                                             new GenericJsonApiResponseDeserializer())
                                     .registerTypeAdapter(UserPhoto.Ranked.class,
                                             new RankedPhotoDeserializer())
                                     .registerTypeAdapter(Filter.class, new FilterDeserializer())
                                     .create();
        // Endpoint paths from LegacyApiService resolve against this fixed base URL, and every
        // response body passes through the Gson built above.
        api = new Retrofit.Builder().baseUrl("https://api.portal.example/v2/")
                                     .addConverterFactory(GsonConverterFactory.create(gson))
                                     .client(client)
                                     .build()
                                     .create(LegacyApiService.class);
    }

    /**
     * Sends the id as text to the service's deletePhoto call and returns the parsed JSON, or null
     * on failure.
     */
    public static JSONObject fetchJsonById(int userId) {
        GenericJsonApiResponse response = null;

        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .deletePhoto(String.valueOf(userId));
            response = call.execute()
                           .body();
            // Retrofit gives a null body for non-success responses, which throws here and ends in
            // the catch, so null stands for any failure.
            return response.getJson();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same pattern as fetchJsonById, sending the token to getChatHash.
     */
    public static JSONObject fetchJsonByToken(String token) {
        GenericJsonApiResponse response = null;

        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .getChatHash(String.valueOf(token));
            response = call.execute()
                           .body();
            return response.getJson();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Requests one page from getGifts, passing the page number as an int.
     */
    public static JSONObject fetchJsonByPage(int page) {
        GenericJsonApiResponse response;

        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .getGifts(page);
            response = call.execute()
                           .body();
            return response.getJson();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reads without the lock; before obtain has run this is null, and the helpers turn the
     * resulting exception into a null result.
     */
    public static ApiClient2 getInstance() {
        return instance;
    }

    /**
     * Joins the category ids into one comma-separated value and queries getOnlineUsers with the
     * numbers turned into strings, page passed before the per-page count.
     */
    public static JSONObject fetchFilteredJson(int ageFrom, int ageTo, String city,
            List<Integer> categories, int per, int page) {
        GenericJsonApiResponse response;
        // prepare csv

        String kategoriaId = null;
        // A null or empty list leaves kategoriaId null, and it is passed on as null.
        if (categories != null && categories.size() > 0) {
            // build kategoriaId
            StringBuilder sb = new StringBuilder();
            int categoryCount = categories.size();
            // The first id goes in without a separator and each later one gets a leading comma, so
            // [3, 7, 9] gives "3,7,9" and [5] gives "5".
            sb.append(Integer.toString(categories.get(0)));

            if (categoryCount > 1) {
                for (int index = 1; index < categoryCount; index++) {
                    sb.append(",")
                   .append(Integer.toString(categories.get(index)));
                }
            }

            kategoriaId = sb.toString();

        }

        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .getOnlineUsers(String.valueOf(ageFrom),
                                                                     String.valueOf(ageTo), city,
                                                                     kategoriaId,
                                                                     String.valueOf(page),
                                                                     String.valueOf(per));
            response = call.execute()
                           .body();
            return response.getJson();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Creates the client on the first call and returns that same instance afterwards; later calls
     * ignore their context.
     */
    public static ApiClient2 obtain(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ApiClient2(context);
            }
            return instance;
        }
    }

    /**
     * True only when the object is non-null, has a status key and that value reads exactly "OK",
     * case-sensitive; a JSONException while reading counts as false.
     */
    public static boolean isStatusOk(JSONObject json) {
        boolean statusOk = false;
        if (json == null) {
            return statusOk;
        }
        try {

            if (json.has("status") && json.getString("status")
                                          .equals("OK")) {
                statusOk = true;
            }
        } catch (JSONException e) { //ignore
        }
        return statusOk;
    }

    /**
     * Checks only that the key exists, whatever its value, so a non-OK status also gives true.
     */
    public static boolean hasStatus(JSONObject json) {

        if (json == null) {
            return false;
        }

        return json.has("status");

    }

    /**
     * Joins the ids with commas, so ["a", "b"] becomes "a,b", and sends them to
     * uploadFacebookPhotos; a null or empty list sends an empty string.
     */
    public static JSONObject fetchJsonForIds(ArrayList<String> ids) {
        String idlist = "";
        if (ids != null && ids.size() > 0) {
            idlist = TextUtils.join(",", ids);
        }

        GenericJsonApiResponse response = null;

        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .uploadFacebookPhotos(idlist);
            response = call.execute()
                           .body();
            return response.getJson();
        } catch (Exception e) {
            return null;
        }

    }

    public LegacyApiService getApi() {
        return api;
    }

    /**
     * Same joining as fetchJsonForIds, sent together with the key to uploadGooglePhotos.
     */
    public static JSONObject fetchJsonForIdsWithKey(ArrayList<String> ids, String key) {
        String idlist = "";
        if (ids != null && ids.size() > 0) {
            idlist = TextUtils.join(",", ids);
        }

        GenericJsonApiResponse response = null;

        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .uploadGooglePhotos(idlist, key);
            response = call.execute()
                           .body();
            return response.getJson();
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Sends name, gender, ages, photo and proMembers as strings, category, distance and showPages
     * as ints and sort unchanged to searchUsers.
     */
    public static JSONObject fetchSearchJson(String name, int gender, int minAge, int maxAge,
            String kategoriaId, int photo, int proMembers, int category, int distance,
            int showPages, String sort) {
        GenericJsonApiResponse response = null;

        // Turns a null category list into an empty string, so null is never passed on.
        if (kategoriaId == null || kategoriaId.length() == 0) {
            kategoriaId = "";
        }
        try {
            Call<GenericJsonApiResponse> call = getInstance().getApi()
                                                             .searchUsers(String.valueOf(name),
                                                                     String.valueOf(gender),
                                                                     String.valueOf(minAge),
                                                                     String.valueOf(maxAge),
                                                                     String.valueOf(photo),
                                                                     String.valueOf(proMembers),
                                                                     kategoriaId,
                                                                     category, distance, showPages,
                                                                     sort);
            response = call.execute()
                           .body();
            return response.getJson();
        } catch (Exception e) {
            return null;
        }

    }

}
