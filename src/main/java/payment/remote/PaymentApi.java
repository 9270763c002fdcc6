package payment.remote;

import pl.fenrira.core.sync.responses.Api2Response;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the payments API; each call returns an unexecuted Call.
 */
public interface PaymentApi {
    /**
     * Tells the backend that a store purchase went through: the store name, the purchase token and
     * the tag of the product bought.
     */
    @FormUrlEncoded
    @POST("payments/acknowledge")
    Call<Api2Response<Object>> acknowledge(@Field("provider") String provider, @Field("token") String purchaseToken, @Field("tag") String tag);
}
