/*
 * Declares older endpoints for Retrofit to implement: log-in, profile reads, search, photo and
 * video uploads, friends and decisions, device registration, keep-alive, payments and gifts. Most
 * methods post @Field values in a form body. Retrofit skips null String and boxed values, but it
 * always writes int fields, so a 0 is sent rather than omitted. Several paths, such as user/login
 * and user/keepalive, are shared by methods that differ only in fields or response type, so the
 * method chosen decides how the reply is parsed. Uploads use @Multipart, either with a RequestBody
 * whose part name carries its own filename or with a ready-built MultipartBody.Part.
 */
package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pl.fenrira.core.models.BackgroundsList;
import pl.fenrira.core.models.DynamicProfilData;
import pl.fenrira.core.models.LocationSuggestions;
import pl.fenrira.core.models.StaticProfilData;
import pl.fenrira.core.sync.responses.ApiResponse;
import pl.fenrira.core.sync.responses.CoupleResponse;
import pl.fenrira.core.sync.responses.DecisionResponse;
import pl.fenrira.core.sync.responses.GenericJsonApiResponse;
import pl.fenrira.core.sync.responses.KeepAliveResponse;
import pl.fenrira.core.sync.responses.LoginWithRenlabexResponse;
import pl.fenrira.core.sync.responses.NewestApiResponse;
import pl.fenrira.core.sync.responses.PhotoFacesGetResponse;
import pl.fenrira.core.sync.responses.PhotoUploadCheckResponse;
import pl.fenrira.core.sync.responses.PhotoUploadResponse;
import pl.fenrira.core.sync.responses.RankedApiResponse;
import pl.fenrira.core.sync.responses.VideoUploadResponse;
import pl.fenrira.core.sync.responses.WithdrawResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface LegacyApiService {

	/**
	 * Shares user/login with loginWithRenlabex; field names decide which kind of login the server
	 * performs, and the response type differs.
	 */
	@FormUrlEncoded
	@POST("user/login")
	Call<GenericJsonApiResponse> login(@Field("login") String pLogin, @Field("password") String pPassword, @Field("system") String pSystem);

	/**
	 * Sends old_pass and sso_type in place of password and system, and its reply is parsed as
	 * LoginWithRenlabexResponse, the same type getSession returns.
	 */
	@FormUrlEncoded
	@POST("user/login")
	Call<LoginWithRenlabexResponse> loginWithRenlabex(@Field("login") String pLogin, @Field("old_pass") String pOldPass, @Field("sso_type") String pSsoType);

	/**
	 * Retrofit splices the part name into the Content-Disposition header, so the embedded quotes
	 * yield form-data; name="Image"; filename="image.jpg", which gives the server a filename
	 * without a MultipartBody.Part.
	 */
	@Multipart
	@POST("user/changeAvatar")
	Call<PhotoUploadResponse> changeAvatar(@Part("Image\"; filename=\"image.jpg") RequestBody pImage);

	/**
	 * As a GET, both values go into the query, and the int timestamp is always sent, even when it
	 * is 0.
	 */
	@GET("user/dataStatic")
	Call<StaticProfilData> getStaticProfile(@Query("login") String pLogin, @Query("timestamp") int pTimestamp);

	@FormUrlEncoded
	@POST("user/dataDynamic")
	Call<DynamicProfilData> getDynamicProfile(@Field("login") String login);

	/**
	 * Field names are kept exactly as the server reads them. The String filters drop out when
	 * null, but the three int location ids are always sent, so 0 goes out instead of being left
	 * off.
	 */
	@FormUrlEncoded
	@POST("user/search")
	Call<GenericJsonApiResponse> searchUsers(@Field("plec") String pGender, @Field("wiek_od") String pAgeStart, @Field("wiek_do") String pAgeEnd, @Field("odleglosc") String pDistance, @Field("strona") String pPage, @Field("limit") String pLimit, @Field("login") String pLogin, @Field("miejscowoscId") int pCityId, @Field("wojewodztwoId") int pRegionId, @Field("krajId") int pCountryId, @Field("nazwa") String pName);


	/**
	 * Uses the same filename-in-part-name header as changeAvatar, posted to photos/upload.
	 */
	@Multipart
	@POST("photos/upload")
	Call<PhotoUploadResponse> uploadPhoto(@Part("Image\"; filename=\"image.jpg") RequestBody pImage);

    /**
     * pSubType is boxed, so a null subtype is omitted, and the String filters follow the same
     * rule.
     */
    @FormUrlEncoded
    @POST("user/filterSet")
    Call<GenericJsonApiResponse> saveFilter(@Field("ageStart") String pAgeStart, @Field("ageEnd") String pAgeEnd, @Field("gender") String pGender, @Field("regions") String pRegions, @Field("subtype") Integer pSubType);

    @POST("user/getAvatar")
    Call<GenericJsonApiResponse> getAvatar();

    @FormUrlEncoded
    @POST("photos/delete")
    Call<GenericJsonApiResponse> deletePhoto(@Field("id") String pId);

    /**
     * Every filter and paging value may be null and is then left out, so passing only page 1 and
     * limit 20 sends page=1&limit=20.
     */
    @FormUrlEncoded
    @POST("photos/last")
    Call<NewestApiResponse> getLastPhotos(@Field("ageStart") Integer pAgeStart, @Field("ageEnd") Integer pAgeEnd, @Field("gender") String pGender, @Field("regions") String pRegions, @Field("page") Integer pPage, @Field("limit") Integer pLimit);

    @POST("search/getLocationSuggestions")
    @FormUrlEncoded
    Call<LocationSuggestions> getLocationSuggestions(@Field("searchString") String pSearchString, @Field("mode") String pMode);

    /**
     * Takes the same filter fields as getLastPhotos but posts to site/rankingGet and parses a
     * RankedApiResponse.
     */
    @FormUrlEncoded
    @POST("site/rankingGet")
    Call<RankedApiResponse> getRanking(@Field("ageStart") Integer pAgeStart, @Field("ageEnd") Integer pAgeEnd, @Field("gender") String pGender, @Field("regions") String pRegions, @Field("page") Integer pPage, @Field("limit") Integer pLimit);

	@FormUrlEncoded
	@POST("friends/coupleDecision")
	Call<CoupleResponse> sendCoupleDecision(@Field("user_id") int pUserId, @Field("decision") String pDecision);

    @Multipart
    @POST("video/upload")
    Call<VideoUploadResponse> uploadVideo(@Part MultipartBody.Part pVideo);

    @FormUrlEncoded
    @POST("magnes/proposal")
    Call<GenericJsonApiResponse> getProposals(@Field("limit") String pLimit, @Field("ageStart") String pAgeStart, @Field("ageEnd") String pAgeEnd, @Field("gender") String pGender, @Field("regions") String pRegions);

	@FormUrlEncoded
	@POST("friends/add")
	Call<GenericJsonApiResponse> addFriend(@Field("user_id") String pUserId, @Field("relation") String pRelation);

	@FormUrlEncoded
	@POST("friends/del")
	Call<GenericJsonApiResponse> deleteFriend(@Field("user_id") String pUserId);

	@FormUrlEncoded
	@POST("friends/reject")
	Call<GenericJsonApiResponse> rejectFriend(@Field("user_id") String pUserId);

	@FormUrlEncoded
	@POST("friends/accept")
	Call<GenericJsonApiResponse> acceptFriend(@Field("user_id") String pUserId);

    /**
     * user_id is an int and always sent, while a null pSubtype leaves subtype out.
     */
    @FormUrlEncoded
    @POST("magnes/decision")
    Call<DecisionResponse> sendDecision(@Field("user_id") int UserId, @Field("decision") String pDecisionId, @Field("subtype") Integer pSubtype);

    /**
     * With Call<Void> the response body is closed unread, so only the HTTP status reaches the
     * caller.
     */
    @FormUrlEncoded
    @POST("device/zrzut")
    Call<Void> sendDeviceDump(@Field("message") String pMessage, @Field("name") String pBadge);

    @FormUrlEncoded
    @POST("user/saveAppearance")
    Call<ApiResponse> saveAppearance(@Field("bgcolor") String pBgColor, @Field("boxbgcolor") String pBoxBgColor, @Field("bgrepeat") String pRepeat, @Field("bgposition") String pPosition, @Field("composition") String pComposition);

    @FormUrlEncoded
    @POST("device/register")
    Call<ApiResponse> registerDevice(@Field("systemId") String pGcmId, @Field("systemName") String pSystemName);

    /**
     * Mixes encodings: systemId and systemName travel in the form body, while sessid is appended
     * to the URL as a query parameter.
     */
    @FormUrlEncoded
    @POST("device/unregister")
    Call<ApiResponse> unregisterDevice(@Field("systemId") String pGcmId, @Field("systemName") String pSystemName, @Query("sessid") String sessid);

    /**
     * Suspend variant: every value is boxed or a String, so a null coordinate, accuracy or
     * provider is left out of the form body.
     */
    @FormUrlEncoded
    @POST("user/keepalive")
    Object keepAlive(@Field("long") Double pLongitude, @Field("lat") Double pLatitude, @Field("accuracy") Float pAccuracy, @Field("provider") String pProvider, @Field("system") String pSystem, Continuation<? super KeepAliveResponse> $completion);

    /**
     * Sends the same request as keepAlive, but returns a Call with the generic JSON reply instead
     * of suspending.
     */
    @FormUrlEncoded
    @POST("user/keepalive")
    Call<GenericJsonApiResponse> keepAliveJson(@Field("long") Double pLongitude, @Field("lat") Double pLatitude, @Field("accuracy") Float pAccuracy, @Field("provider") String pProvider, @Field("system") String pSystem);

    @FormUrlEncoded
    @POST("user/updateLocation")
    Call<GenericJsonApiResponse> updateLocation(@Field("miejscowoscId") int pPlaceId);

    /**
     * transactionId and userId are ints and always sent, while json and signature pass through as
     * plain form strings.
     */
    @FormUrlEncoded
    @POST("payments/verify")
    Call<GenericJsonApiResponse> verifyPayment(@Field("json") String pData, @Field("signature") String pSignature, @Field("transactionId") int pTransactionId, @Field("userId") int pUserId);

    @FormUrlEncoded
    @POST("payments/createTransaction")
    Call<GenericJsonApiResponse> createTransaction(@Field("productId") String pProductId, @Field("userId") String pUserId);

    @POST("user/sessionGet")
    Call<LoginWithRenlabexResponse> getSession();

    @FormUrlEncoded
    @POST("pw/reportSpamLink")
    Call<ApiResponse> reportSpamLink(@Field("url") String pUrl);

    @POST("user/smsVerify")
    @FormUrlEncoded
    Call<GenericJsonApiResponse> verifySms(@Field("phoneNumber") String pPhoneNumber, @Field("country") String pCountry, @Field("verifyCode") String pCode);

    /**
     * Every filter here is a String, so page and limit are sent as text, and any null is omitted.
     */
    @FormUrlEncoded
    @POST("site/online")
    Call<GenericJsonApiResponse> getOnlineUsers(@Field("ageStart") String pAgeStart, @Field("ageEnd") String pAgeEnd, @Field("gender") String pGender, @Field("regions") String pRegions, @Field("page") String pPage, @Field("limit") String pLimit);

    @GET("user/backgrounds")
    Call<BackgroundsList> getBackgrounds();

    /**
     * A bodyless POST, like getAvatar.
     */
    @POST("gifts/random")
    Call<GenericJsonApiResponse> getRandomGift();

    @FormUrlEncoded
    @POST("gifts/get")
    Call<GenericJsonApiResponse> getGifts(@Field("user_id") int pUserId);

    @FormUrlEncoded
    @POST("user/uploadGoogle")
    Call<GenericJsonApiResponse> uploadGooglePhotos(@Field("photos") String pPhotos, @Field("serverAuthCode") String pToken);

    /**
     * Posts days as a form field to gifts/exchange, whereas ApiService.exchangeGifts sends it in
     * the query and parses a different response type.
     */
    @FormUrlEncoded
    @POST("gifts/exchange")
    Call<ApiResponse> exchangeGifts(@Field("days") int pDays);

    @FormUrlEncoded
    @POST("pw/exchange")
    Call<ApiResponse> exchangePw(@Field("days") int pDays);

    @FormUrlEncoded
    @POST("payments/starsDecision")
    Call<GenericJsonApiResponse> sendStarsDecision(@Field("p_id") String pId, @Field("user_id") String pUserId);

    @FormUrlEncoded
    @POST("user/checkOnline")
    Call<GenericJsonApiResponse> checkOnline(@Field("ids") String pIds);

    @FormUrlEncoded
    @POST("photos/usersPhotoWithFace")
    Call<PhotoFacesGetResponse> getUsersPhotosWithFace(@Field("users") String pUserIds);

    /**
     * The argument pAccessToken is sent under the photos form field.
     */
    @FormUrlEncoded
    @POST("user/uploadFb")
    Call<GenericJsonApiResponse> uploadFacebookPhotos(@Field("photos") String pAccessToken);

    @FormUrlEncoded
    @POST("user/saveNotificationStats")
    Call<ApiResponse> saveNotificationStats(@Field("notificationName") String pName);

    /**
     * Both values are ints, so both are always present in the form body.
     */
    @FormUrlEncoded
    @POST("user/saveVisits")
    Call<ApiResponse> saveVisits(@Field("user_id") int pUserId, @Field("visit_count") int pVisitcount);

    @FormUrlEncoded
    @POST("magnes/withdraw")
    Call<WithdrawResponse> withdrawMagnes(@Field("user_id") int pUserId);

    @FormUrlEncoded
    @POST("photos/check")
    Call<PhotoUploadCheckResponse> checkPhoto(@Field("id") int pPhotoId);

    @FormUrlEncoded
    @POST("chat/hash")
    Call<GenericJsonApiResponse> getChatHash(@Field("roomName") String roomName);

    /** user/login with an account's hash (old_pass), as loginWithRenlabex sends it, answering the log-in's JSON. */
    @FormUrlEncoded
    @POST("user/login")
    Call<GenericJsonApiResponse> loginWithHash(@Field("login") String pLogin, @Field("old_pass") String pOldPass);

    @FormUrlEncoded
    @POST("user/uploadInstagram")
    Call<GenericJsonApiResponse> uploadInstagramPhotos(@Field("photos") String pPhotos);

    /**
     * page and limit are ints and always sent, while the three String ids drop out when null.
     */
    @FormUrlEncoded
    @POST("user/googlePhotos")
    Call<GenericJsonApiResponse> getGooglePhotos(@Field("idToken") String pIdToken, @Field("accessToken") String pAccessToken, @Field("googleUserId") String pGoogleUserId, @Field("page") int pPage, @Field("limit") int pLimit);
}
