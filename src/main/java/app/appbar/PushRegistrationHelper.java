/*
 * Keeps the server's push settings in step with the device. One path reports whether post
 * notifications are enabled for the signed-in user, and another registers the device's push token
 * with its provider's platform name. Each path sends its request only when a stored flag says it
 * is needed or when the caller forces it with checkLocal. It writes the flag only after a
 * successful response whose payload is OK. Network failures are ignored and leave the flag
 * unchanged, so the next call tries again.
 */
package app.appbar;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.services.FirebaseTokenProvider;
import pl.fenrira.core.services.PushMessageService;
import pl.fenrira.core.sync.responses.Api2Response;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.utils.ErrorReporter;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PushRegistrationHelper {

    public static void syncPostNotifications(Context context, boolean checkLocal, final boolean enabled) {
        if (context == null) return;

        User user = Session.getCurrentUser(context);
        if (user == null || user.id == 0) return;

        // Flags are stored per user, in a preferences file whose name ends in the user id.
        final SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("notification_settings." + user.id, Context.MODE_PRIVATE);
        final boolean registered = sharedPref.getBoolean("postNotificationsRegistered", false);
        final boolean updated = sharedPref.contains("postNotificationsRegistered");

        // Sends when forced, when nothing is stored yet and notifications are being disabled, or
        // when the stored state differs from the request. Example: with nothing stored and enabled
        // true, all three conditions are false, so no request goes out unless checkLocal is set.
        if (checkLocal || !updated && !enabled || updated && registered != enabled) {
            final String param = enabled ? "enabled" : "disabled";
            ApiClient.getInstance().getApi().setPushStatus(param).enqueue(new Callback<Api2Response<Object>>() {
                @Override
                public void onResponse(Call<Api2Response<Object>> call, Response<Api2Response<Object>> response) {
                    Api2Response<Object> payload = response.body();
                    if (response.isSuccessful() && payload != null && payload.isOk()) {
                        sharedPref.edit().putBoolean("postNotificationsRegistered", enabled).apply();
                    }
                }

                @Override
                public void onFailure(Call<Api2Response<Object>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * True when bit 0x40 of setup is clear or the localisation list is null or empty. For example,
     * setup 0x41 with two localisations gives false.
     */
    public static boolean hasNoLocalisations(User user) {
        return (user.setup & 0x40L) != 0x40L ||
                (user.localisations == null || user.localisations.size() == 0);
    }

    public static void registerDeviceIfNeeded(Context context, boolean checkLocal) {
        if (context == null || !AppHelpers.isFirebaseReady()) {
            return;
        }

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (checkLocal || !prefs.getBoolean("deviceRegistered", false)) {
            // The token is fetched asynchronously. On success it goes to registerDevice under the
            // deviceRegistered flag, and any error is sent to the error reporter.
            new FirebaseTokenProvider(com.facebook.FacebookSdk.getApplicationContext()).run(
                    (token, provider) -> registerDevice(prefs, "deviceRegistered", token, provider),
                    exception -> logException(exception)
            );
        }
    }

    private static Unit registerDevice(SharedPreferences prefs, String key, String token, PushMessageService.PushProvider provider) {
        // The flag is set only after the server confirms with an OK status, so a failed call is
        // retried later.
        markOnSuccess(ApiClient2.getInstance().getApi().registerDevice(token, provider.getPlatformName()), prefs, key);
        return null;
    }

    private static void markOnSuccess(Call<ApiResponse> call, final SharedPreferences prefs, final String key) {
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> c, Response<ApiResponse> response) {
                ApiResponse payload = response.body();
                if (response.isSuccessful() && payload != null && payload.isOk()) {
                    prefs.edit().putBoolean(key, true).apply();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> c, Throwable t) {
            }
        });
    }

    private static Unit logException(Throwable e) {
        ErrorReporter.report(e);
        return null;
    }
}
