/*
 * Retrofit endpoint that fetches the waiting-stars list with a GET to users/waitingStars and
 * returns a Call of StarListResponse.
 */
package network.users;

import retrofit2.Call;
import retrofit2.http.GET;

import network.model.StarListResponse;

public interface WaitingStarsApi {
    @GET("users/waitingStars")
    Call<StarListResponse> getWaitingStars();
}
