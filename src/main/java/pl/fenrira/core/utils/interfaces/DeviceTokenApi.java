/*
 * Retrofit declaration of a POST to devices/tokenUnregisterUser that sends the token and system as
 * query parameters and returns a Call of ApiResponse.
 */
package pl.fenrira.core.utils.interfaces;

import pl.fenrira.core.sync.responses.ApiResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceTokenApi {
    @POST("devices/tokenUnregisterUser")
    Call<ApiResponse> unregisterUserToken(
            @Query("token") String token,
            @Query("system") String system);
}
