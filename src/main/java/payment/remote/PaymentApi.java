package payment.remote;

import pl.fenrira.core.sync.responses.Api2Response;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import pl.fenrira.core.feature.payment.data.remote.PaymentResponse;
import pl.fenrira.core.feature.payment.data.remote.ProductListResult;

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

    /** The star bundles on sale for a country and quantity, with the current offer. */
    @GET("payments/products")
    Call<Api2Response<ProductListResult>> getProductList(@Query("country") String countryCode, @Query("quantity") Integer quantity);

    /** The user's subscription, cards and payment history. */
    @GET("payments")
    Call<PaymentResponse> getPaymentInfo();

    /** Removes one of the user's saved cards. */
    @FormUrlEncoded
    @POST("payments/cards/delete")
    Call<Api2Response<Object>> deleteCard(@Field("id") int cardId);

    @FormUrlEncoded
    @POST("payments/action")
    Call<Api2Response<Object>> submitAction(@Field("action") int action, @Field("product") String product);
}
