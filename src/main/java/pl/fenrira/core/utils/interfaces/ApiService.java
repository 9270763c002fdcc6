/*
 * Declares REST endpoints for account settings, profile data, photo votes and comments, decisions,
 * viewers, gifts, cam tips and private messages, which Retrofit turns into a working client
 * through Retrofit.create. Two calling styles sit side by side. Methods returning Call hand back a
 * request the caller runs once with execute or enqueue, and must clone to repeat. Methods taking a
 * trailing Continuation are Kotlin suspend functions that Retrofit awaits, and they throw
 * HttpException on a non-2xx reply. Paths are relative to the Retrofit instance's base URL, and a
 * boxed query or field argument passed as null is left out of the request.
 */
package pl.fenrira.core.utils.interfaces;

import app.settings.api.AccountDeleteResponse;

import com.google.gson.JsonObject;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;

import pl.fenrira.core.feature.profile.data.model.SubjectDTO;
import pl.fenrira.core.sync.responses.Api2Response;
import pl.fenrira.core.sync.responses.AreaCodeApiResponse;
import pl.fenrira.core.sync.responses.BackgroundsApiResponse;
import pl.fenrira.core.sync.responses.CamRoomsApiResponse;
import pl.fenrira.core.sync.responses.CamTipPaymentApiResponse;
import pl.fenrira.core.sync.responses.CamTipPaymentStatusApiResponse;
import pl.fenrira.core.sync.responses.CamTipSendApiResponse;
import pl.fenrira.core.sync.responses.CamsTipRankingApiResponse;
import pl.fenrira.core.sync.responses.CommentsAddApiResponse;
import pl.fenrira.core.sync.responses.CommentsGetApiResponse;
import pl.fenrira.core.sync.responses.ConsumeMessageApiResponse;
import pl.fenrira.core.sync.responses.EmailApiResponse;
import pl.fenrira.core.sync.responses.FacebookPhotoApiResponse;
import pl.fenrira.core.sync.responses.FeatureApiResponse;
import pl.fenrira.core.sync.responses.FeatureListResponse;
import pl.fenrira.core.sync.responses.GetMessageApiResponse;
import pl.fenrira.core.sync.responses.GiftsApiResponse;
import pl.fenrira.core.sync.responses.GiftsExchangeApiResponse;
import pl.fenrira.core.sync.responses.GiftsPlugTextApiResponse;
import pl.fenrira.core.sync.responses.GiftsPlugsApiResponse;
import pl.fenrira.core.sync.responses.GiftsPopularApiResponse;
import pl.fenrira.core.sync.responses.GiftsSendApiResponse;
import pl.fenrira.core.sync.responses.KeepAliveApiResponse;
import pl.fenrira.core.sync.responses.LocationApiResponse;
import pl.fenrira.core.sync.responses.MessageApiResponse;
import pl.fenrira.core.sync.responses.NotificationsApiResponse;
import pl.fenrira.core.sync.responses.PhotoVotesAddApiResponse;
import pl.fenrira.core.sync.responses.PhotoVotesGetApiResponse;
import pl.fenrira.core.sync.responses.PmExchangeApiResponse;
import pl.fenrira.core.sync.responses.ProfileApiResponse;
import pl.fenrira.core.sync.responses.SchoolApiResponse;
import pl.fenrira.core.sync.responses.SendMessageApiResponse;
import pl.fenrira.core.sync.responses.UserInfoApiResponse;
import pl.fenrira.core.sync.responses.UserMetadataApiResponse;
import pl.fenrira.core.sync.responses.UsersDecisionsApiResponse;
import pl.fenrira.core.sync.responses.UsersSuggestionsApiResponse;
import pl.fenrira.core.sync.responses.UsersViewersApiResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so this constant is bound once, when
     * the interface initializes, to the same object as Companion.INSTANCE.
     */
    Companion COMPANION = Companion.INSTANCE;

	@GET("users/reasonsDeleting")
    Call<AccountDeleteResponse> getDeletionReasons();

    /**
     * Both values go in the query string: reason_id is an int and is always sent, while a null
     * pOther drops reason, so (3, null) requests users?reason_id=3. Call<Unit> discards any body,
     * so the outcome is read from Response.isSuccessful.
     */
    @DELETE("users")
    Call<Unit> deleteAccount(@Query("reason_id") int pReason, @Query("reason") String pOther);

    @POST("account/suspend")
    Call<Api2Response<Object>> suspendAccount();

    /**
     * The trailing Continuation makes Retrofit treat this as a suspend call, so a Kotlin caller
     * gets PhotoVotesAddApiResponse directly, with the two ids filling the path segments.
     */
    @POST("users/{user_id}/photos/{photo_id}/votes")
    Object addPhotoVote(@Path("user_id") int userId, @Path("photo_id") int photoId, Continuation<? super PhotoVotesAddApiResponse> $completion);

    /**
     * The comment text travels in the query string, not the body, so Retrofit percent-encodes it
     * into the URL, and a null pComment leaves it out.
     */
    @POST("users/{user_id}/photos/{photo_id}/comments")
    Object addPhotoComment(@Path("user_id") int userId, @Path("photo_id") int photoId, @Query("comment") String pComment, Continuation<? super CommentsAddApiResponse> $completion);

    /**
     * Years are strings in the query, and either may be null to omit it: (12, "2015", null) posts
     * users/schools/12?start_year=2015.
     */
    @POST("users/schools/{school_id}")
    Call<Unit> addSchool(@Path("school_id") int pSchoolId, @Query("start_year") String pYearFrom, @Query("end_year") String pYearTo);

    /**
     * Primitive doubles mean longitude and latitude are always sent, even as 0.0, unlike
     * LegacyApiService.keepAlive, whose boxed coordinates can be left out.
     */
    @POST("users/keepAlive")
    Object keepAlive(@Query("lng") double pLongitude, @Query("lat") double pLatitude, @Query("timezone") String pTimezone, Continuation<? super KeepAliveApiResponse> $completion);

    @POST("statistics")
    Call<Unit> sendStatistic(@Query("name") String pName);

    @GET("decisions")
    Call<UsersDecisionsApiResponse> getDecisions();

    @DELETE("decisions/avg")
    Call<Unit> clearDecisionsAverage();

    /**
     * pLimit is boxed, so null omits limit, while the int offset is always sent: (null, 20, "x")
     * requests decisions/list?offset=20&decisions_type=x.
     */
    @GET("decisions/list")
    Call<Api2Response<UsersDecisionsApiResponse.DecisionResult>> getDecisionsList(@Query("limit") Integer pLimit, @Query("offset") int pOffset, @Query("decisions_type") String pType);

    @GET("users/notifications")
    Call<NotificationsApiResponse> getNotifications(@Query("offset") int pOffset, @Query("limit") int pLimit);

    @GET("sms/areaCodes")
    Call<AreaCodeApiResponse> getAreaCodes();

    @GET("users/schools")
    Call<SchoolApiResponse> searchSchools(@Query("name") String pName);

    @GET("users/{user_id}/schools")
    Call<SchoolApiResponse> getUserSchools(@Path("user_id") int pUserId);

    /**
     * Targets the whole users/photos/comments collection with no ids, whereas deletePhotoComment
     * names a single comment by user, photo and number.
     */
    @DELETE("users/photos/comments")
    Object deletePhotoComments(Continuation<? super Api2Response<Object>> $completion);

    @DELETE("users/{user_id}/photos/{photo_id}/comments/{number}")
    Object deletePhotoComment(@Path("user_id") int userId, @Path("photo_id") int photoId, @Path("number") int number, Continuation<? super Unit> $completion);

    /**
     * offset and limit are primitive ints and always appear in the query, for example
     * offset=0&limit=20 for a first page of 20.
     */
    @GET("users/{user_id}/photos/{photo_id}/comments")
    Object getPhotoComments(@Path("user_id") int userId, @Path("photo_id") int photoId, @Query("offset") int pOffset, @Query("limit") int pLimit, Continuation<? super CommentsGetApiResponse> $completion);

    @GET("users/{user_id}/photos/{photo_id}/votes")
    Object getPhotoVotes(@Path("user_id") int userId, @Path("photo_id") int photoId, @Query("offset") int pOffset, @Query("limit") int pLimit, Continuation<? super PhotoVotesGetApiResponse> $completion);

    @PUT("users/photos/{photo_id}/first")
    Object setFirstPhoto(@Path("photo_id") int photoId, Continuation<? super Unit> $completion);

    @GET("users/{user_id}/features")
    Call<FeatureListResponse> getFeatures(@Path("user_id") int pUserId);

    /**
     * Selects one feature by name and type in the query; updateFeature writes to the same path but
     * sends a JSON body.
     */
    @GET("users/feature")
    Call<FeatureApiResponse> getFeature(@Query("feature_name") String pFeatureName, @Query("feature_type") String pFeatureType);

    /**
     * The JsonObject becomes the request body, serialized by whichever converter the Retrofit
     * instance was built with.
     */
    @PUT("users/feature")
    Call<Unit> updateFeature(@Body JsonObject pParams);

    @PUT("users/birthday")
    Call<Unit> setBirthday(@Query("date") String pDate);

    @PUT("users/names")
    Call<Unit> setNames(@Query("first_name") String pFirstName, @Query("last_name") String pLastName);

    @DELETE("users/schools/{school_id}")
    Call<Unit> deleteSchool(@Path("school_id") int pSchoolId);

    @PUT("users/description")
    Call<Unit> setDescription(@Query("description") String pDescription);

    @PUT("users/website")
    Call<Unit> setWebsite(@Query("website") String pWebsite);

    @POST("users/language")
    Call<Unit> setLanguage(@Query("lang") String lang);

    @FormUrlEncoded
    @POST("devices/statusPushes")
    Call<Api2Response<Object>> setPushStatus(@Field("push_status") String pStatus);

    @GET("privateMessage/getMetaDataByLogin")
    Call<UserMetadataApiResponse> getUserMetadataByLogin(@Query("login") String userLogin);

    @GET("users/{userId}")
    Call<UserInfoApiResponse> getUserInfo(@Path("userId") int userId);

    @GET("users/{user_id}/profile")
    Call<ProfileApiResponse> getProfile(@Path("user_id") int userId);

    @GET("users/locations")
    Call<LocationApiResponse.Data> getLocations();

    @POST("users/locations")
    Call<LocationApiResponse.Add> addLocation(@Body JsonObject pParams);

    /**
     * One stored location is removed by its slot number, taken from pId, at the same path that
     * getLocations reads and addLocation posts to.
     */
    @DELETE("users/locations")
    Call<Unit> deleteLocation(@Query("slot") int pId);

    /**
     * Shares its path with addToBlackList, so only the HTTP method separates removal (DELETE) from
     * addition (POST).
     */
    @DELETE("users/blackList/{id}")
    Call<Unit> removeFromBlackList(@Path("id") int pUserId);

    @POST("users/blackList/{id}")
    Call<Unit> addToBlackList(@Path("id") int pUserId);

    /**
     * user_id and type are ints and always present in the form body, while a null message is
     * skipped.
     */
    @FormUrlEncoded
    @POST("users/report")
    Call<Unit> reportUser(@Field("user_id") int pUserId, @Field("message") String pMessage, @Field("type") int pType);

    /**
     * Reads the report subjects from the same users/report path that reportUser posts to.
     */
    @GET("users/report")
    Call<Api2Response<List<SubjectDTO>>> getReportSubjects();

    @GET("users/suggestions")
    Call<UsersSuggestionsApiResponse> getSuggestions(@Query("limit") Integer pLimit);

    @GET("viewers/regulars")
    Call<Api2Response<UsersViewersApiResponse.ViewerResult>> getRegularViewers(@Query("limit") Integer pLimit, @Query("offset") int pOffset);

    @GET
    Call<Api2Response<UsersViewersApiResponse.ViewerResult>> getViewersByUrl(@Url String url);

    @GET("viewers")
    Call<UsersViewersApiResponse> getViewers();

    /**
     * Annotation order does not matter; both values travel as form fields, and a null pAfter is
     * omitted.
     */
    @POST("users/photos/facebook")
    @FormUrlEncoded
    Call<FacebookPhotoApiResponse> uploadFacebookPhoto(@Field("access_token") String accessToken, @Field("after") String pAfter);

    @GET("account/email")
    Call<EmailApiResponse> getEmail();

    /**
     * The password and new email go in the form body, not the URL, unlike changeLogin and
     * validateLogin, which put the login in the query string.
     */
    @FormUrlEncoded
    @PUT("account/email")
    Call<Unit> changeEmail(@Field("password") String pCurrentPassword, @Field("email") String pNewEmail);

    @DELETE("account/email")
    Call<Unit> deleteEmail();

    @PUT("account/login")
    Call<Unit> changeLogin(@Query("login") String pNewLogin);

    @FormUrlEncoded
    @PUT("account/password")
    Call<Unit> changePassword(@Field("old_password") String pCurrentPassword, @Field("new_password") String pNewPassword);

    @POST("account/login/validate")
    Call<Unit> validateLogin(@Query("login") String pNewLogin);

    @GET("cams")
    Call<CamRoomsApiResponse> getCamRooms(@Query("gender") String pGender);

    /**
     * pEndpoint fills the first path segment: Retrofit percent-encodes it, a slash included, so it
     * must be a single segment, and a null value makes Retrofit throw.
     */
    @GET("{end_point}/backgroundColors")
    Call<BackgroundsApiResponse> getBackgroundColors(@Path("end_point") String pEndpoint);

    @GET("gifts/getList")
    Call<GiftsApiResponse> getGifts();

    /**
     * Shares cams/tip with sendCamTipWithBlik. This form sends gateway_id, and all four parameters
     * are primitive, so each always appears in the query.
     */
    @POST("cams/tip")
    Call<CamTipSendApiResponse> sendCamTip(@Query("user_id") int pUserId, @Query("visible") boolean pAnon, @Query("amount") int pAmount, @Query("gateway_id") int pGateway);

    /**
     * Same endpoint without gateway_id. The boxed pGenerate and pAlias may be null, so a call with
     * a code and both of them null sends only user_id, visible, amount and blik_code.
     */
    @POST("cams/tip")
    Call<CamTipSendApiResponse> sendCamTipWithBlik(@Query("user_id") int pUserId, @Query("visible") boolean pAnon, @Query("amount") int pAmount, @Query("blik_code") String pBlikCode, @Query("blik_one_click") Boolean pGenerate, @Query("blik_am_key") Long pAlias);

    @GET("cams/tip/{tip_id}/status")
    Call<CamTipPaymentStatusApiResponse> getCamTipStatus(@Path("tip_id") int pTipId);

    @GET("cams/tip/{room_id}")
    Call<CamTipPaymentApiResponse> getCamTip(@Path("room_id") int pTipId);

    @GET("gifts/plugs")
    Call<GiftsPlugsApiResponse> getGiftPlugs();

    @GET("gifts/getPlugText")
    Call<GiftsPlugTextApiResponse> getGiftPlugText();

    /**
     * All four values, the wishes text included, go in the query string, and a null pMessage drops
     * wishes.
     */
    @POST("gifts/sendGift")
    Object sendGift(@Query("user_id") int pUserId, @Query("gift_id") int pGiftId, @Query("private") boolean pAnon, @Query("wishes") String pMessage, Continuation<? super GiftsSendApiResponse> $completion);

    @GET("gifts/getPopular")
    Call<GiftsPopularApiResponse> getPopularGifts(@Query("limit") Integer pCount);

    /**
     * days is an int query parameter, so it is always sent, whereas LegacyApiService.exchangeGifts
     * posts the same path with days in a form body.
     */
    @POST("gifts/exchange")
    Call<GiftsExchangeApiResponse> exchangeGifts(@Query("days") int pDays);

    @POST("privateMessage/exchange")
    Call<PmExchangeApiResponse> exchangePrivateMessage(@Query("days") int pDays);

    @POST("privateMessage/disappearingMessage/exchange")
    Call<Unit> exchangeDisappearingMessages(@Query("days") int pDays);

    /**
     * Only user_id is certain to appear. The three boxed parameters drop out when null, so only
     * pUserId = 5 requests privateMessage/getMessages?user_id=5.
     */
    @GET("privateMessage/getMessages")
    Call<MessageApiResponse> getPrivateMessages(@Query("user_id") int pUserId, @Query("limit") Integer pLimit, @Query("start_datetime") Long pStartTime, @Query("order") String pOrder);

    /**
     * Reading and consuming are separate calls keyed by the same long id, one placed in the path
     * and the other in the query.
     */
    @GET("privateMessage/disappearingMessage/{id}")
    Call<GetMessageApiResponse> getDisappearingMessage(@Path("id") long pMessageId);

    @GET("privateMessage/getMetaData")
    Call<UserMetadataApiResponse> getUserMetadata(@Query("user_id") int pUserId);

    @POST("privateMessage/disappearingMessage/consume")
    Call<ConsumeMessageApiResponse> consumeDisappearingMessage(@Query("id") long pMessageId);

    @Headers("multipart: true")
    @Multipart
    @POST("privateMessage/disappearingMessage/image")
    Call<SendMessageApiResponse> sendDisappearingImage(@Query("user_id") int pUserId, @Query("temp_id") long pLocalId, @Part MultipartBody.Part pImage);

    @Headers("multipart: true")
    @Multipart
    @POST("privateMessage/disappearingMessage/sound")
    Call<SendMessageApiResponse> sendDisappearingSound(@Query("user_id") int pUserId, @Query("temp_id") long pLocalId, @Part MultipartBody.Part pRecording);

    @Headers("multipart: true")
    @Multipart
    @POST("privateMessage/disappearingMessage/video")
    Call<SendMessageApiResponse> sendDisappearingVideo(@Query("user_id") int pUserId, @Query("temp_id") long pLocalId, @Part MultipartBody.Part pVideo);

    /**
     * Same multipart shape as the disappearing uploads, but without temp_id.
     */
    @Headers("multipart: true")
    @Multipart
    @POST("privateMessage/sendImage")
    Call<SendMessageApiResponse> sendImage(@Query("user_id") int pUserId, @Part MultipartBody.Part pImage);

    @POST("chat/report")
    Call<Unit> reportChat(@Query("room") String room, @Query("reason") String reason);

    @POST("privateMessage/reportSpamMessage")
    Call<Api2Response<Object>> reportSpamMessage(@Query("user_id") int userId);

    /**
     * The reported user's id is a path segment here, whereas reportUser sends it as a form field.
     */
    @POST("cams/{user_id}/report")
    Call<Unit> reportCam(@Path("user_id") int user_id, @Query("reason") String reason);

    /**
     * Both ints are always sent, with pCount going out as limit.
     */
    @GET("cams/tips")
    Call<CamsTipRankingApiResponse> getCamTips(@Query("offset") int pOffset, @Query("limit") int pCount);

    /**
     * Holds no state; the private constructor makes INSTANCE its only instance, which COMPANION
     * also exposes.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {}
    }

    /** A client error report (the cams player's): its message and the kind of report. */
    @FormUrlEncoded
    @POST("logs")
    Call<Void> sendLog(@Field("message") String message, @Field("type") String type);
}
