/*
 * Retrofit interface for the registration endpoints: login and email availability checks, login
 * proposals, verification, Google, Facebook and generic SSO sign-up, and plain registration. Each
 * method returns a Call that has not run yet, so the caller decides when and how to execute it.
 * Methods marked FormUrlEncoded send their arguments as form body fields, while the others put
 * them in the URL query. Sign-up through SSO or plain registration yields an Api2Response carrying
 * a SessionId, whereas the Google and Facebook calls return RegisterSingleSignOnResponse directly.
 */
package pl.fenrira.core.feature.auth.common.data;

import pl.fenrira.core.feature.auth.common.domain.model.RegisterSingleSignOnResponse;
import pl.fenrira.core.sync.responses.Api2Response;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RegistrationApi {
   /**
    * A POST with no body: the login travels only as a query parameter, and the payload type is
    * left as Object.
    */
   @POST("registration/login")
   Call<Api2Response<Object>> checkLogin(@Query("login") String login);

   @FormUrlEncoded
   @POST("registration/verify")
   Call<Api2Response<Object>> verifyRegistration(
         @Field("type_verify") String verificationMethod,
         @Field("id") String verificationMethodId,
         @Field("type_integrity") String integrityType,
         @Field("token") String verificationToken,
         @Field("login") String userLogin
   );

   @FormUrlEncoded
   @POST("registration/google")
   Call<RegisterSingleSignOnResponse> registerWithGoogle(
         @Field("access_token") String accessToken,
         @Field("id_token") String googleIdToken
   );

   /**
    * With encoded set to true, Retrofit sends the token as given without URL-encoding it again, so
    * the caller must pass an already form-encoded value.
    */
   @FormUrlEncoded
   @POST("registration/facebook")
   Call<RegisterSingleSignOnResponse> registerWithFacebook(@Field(value="access_token", encoded = true) String accessToken);

   /**
    * Same path as checkLogin but using GET. It returns a ProposedLogin payload built from the
    * given email, names and birthday.
    */
   @GET("registration/login")
   Call<Api2Response<ProposedLogin>> fetchProposedLogins(
         @Query("email") String email,
         @Query("first_name") String firstName,
         @Query("last_name") String lastName,
         @Query("birthday") String birthday
   );

   /**
    * Retrofit leaves out a field whose value is null, so a null locationId omits location_id
    * entirely; the boolean agreement is sent as the text true or false.
    */
   @FormUrlEncoded
   @POST("registration/sso")
   Call<Api2Response<SessionId>> registerSso(
         @Field("login") String login,
         @Field("password") String password,
         @Field("email") String userEmail,
         @Field("email_source") String emailSource,
         @Field("birthday") String birthday,
         @Field("gender") String gender,
         @Field("first_name") String firstName,
         @Field("marketing_agreement") boolean marketingAgreementAccepted,
         @Field("sso_type") String ssoType,
         @Field("sso_id") String uniqueSingleSignOnId,
         @Field("location_id") Integer locationId
   );

   /**
    * Like checkLogin, this is a body-less POST with the email carried only as a query parameter.
    */
   @POST("registration/email")
   Call<Api2Response<Object>> checkEmail(@Query("email") String email);

   /**
    * Plain sign-up: the integrity type and verification token go together with the account
    * details, and a successful reply carries a SessionId.
    */
   @FormUrlEncoded
   @POST("registration")
   Call<Api2Response<SessionId>> register(
         @Field("type_integrity") String integrityType,
         @Field("token") String verificationToken,
         @Field("login") String login,
         @Field("password") String password,
         @Field("birthday") String birthday,
         @Field("gender") String gender,
         @Field("first_name") String firstName,
         @Field("marketing_agreement") boolean marketingAgreementAccepted,
         @Field("email") String userEmail,
         @Field("email_source") String emailSource
   );
}
