/*
 * Retrofit endpoints for account settings. The GET calls fetch the general, mailing or
 * whole-account settings. The PUT calls switch one named general or mailing option on or off, or
 * set the comments value. All of them pass their data only as query parameters and expect no body
 * back.
 */
package app.settings.api;

import kotlin.Unit;

import pl.fenrira.core.feature.settings.data.remote.AccountSettingsApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AccountSettingsApi {

	@GET("account/general")
	Call<PreferencesResponse> getGeneralSettings();

	@GET("account/mailings")
	Call<PreferencesResponse> getMailingSettings();

	@PUT("account/mailings")
	Call<Unit> setMailingSetting(@Query("name") String name, @Query("enabled") boolean isEnabled);

	@PUT("account/general")
	Call<Unit> setGeneralSetting(@Query("name") String name, @Query("enabled") boolean isEnabled);

	@PUT("account/comments")
	Call<Unit> setCommentsSetting(@Query("value") String value);

	@GET("account")
	Call<AccountSettingsApiResponse> getAccountSettings();
}
