/*
 * Implements the authentication repository over three collaborators: a registration API for
 * sign-up, name and email checks and social sign-on, a legacy service for login and fetching the
 * session, and a token holder that receives new session ids. Most requests go through
 * networkCallImpl, which pairs a call with a mapper and returns a FeatureResult. Sign-up has two
 * steps: it registers and stores the returned session id, then pauses, fetches the session and
 * converts it with the companion's toSessionData. Login reads the raw JSON status itself and turns
 * failure codes into LoginFailure reasons. The last register form is held in memory for each
 * instance.
 */
package auth.remote

import app.verification.SignupData
import kotlinx.coroutines.delay
import pl.fenrira.core.extensions.isEmail
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.feature.auth.common.data.RegistrationApi
import pl.fenrira.core.feature.auth.common.data.SessionId
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials
import pl.fenrira.core.feature.auth.common.domain.model.FacebookCredentials
import pl.fenrira.core.feature.auth.common.domain.model.GoogleCredentials
import pl.fenrira.core.feature.auth.common.domain.model.SsoOutcome
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.SessionData
import pl.fenrira.core.models.User
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.LoginWithRenlabexResponse
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.interfaces.LegacyApiService
import autherror.AuthException as LoginFailure
import app.feature.FeatureResult
import auth.SocialVerification
import wk.ApiService
import auth.AuthRepository
import java.util.Locale
import kotlin.math.absoluteValue

/**
 * The deviceId given here is sent with every plain login request; the other collaborators are used
 * as described per method.
 */
internal class AuthRepositoryImpl(
    private val tokenManager: ApiService,
    private val api: RegistrationApi,
    private val service: LegacyApiService,
    private val deviceId: String,
) : AuthRepository {

    /**
     * The provider's value and token are sent together with the integrity data; the empty mapper
     * drops the response body, so callers only learn whether the request succeeded.
     */
    override suspend fun signUpWithSocial(
        verification: SocialVerification,
        integrityType: String,
        token: String,
        login: String,
    ): FeatureResult<Unit> = networkCallImpl(
        call = { api.verifyRegistration(verification.provider.value, verification.token, integrityType, token, login) },
        mapper = {},
    )

    override suspend fun signUp(signupData: SignupData): FeatureResult<SessionData> {
        // Stores the session id from the registration response in the token manager; a null result
        // leaves the stored token as it was.
        fun saveSessionId(it: Api2Response<SessionId?>) {
            it.result?.let { tokenManager.setToken(it.sessionId) }
        }

        // Both branches share the same mapper. The email branch passes non-null email and email
        // type, while the SSO branch allows them to be null and also sends the SSO type, SSO id
        // and location.
        val signUpResult = networkCallImpl(
            call = {
                when (signupData) {
                    is SignupData.EmailSignup -> {
                        api.register(
                            signupData.integrityType.value,
                            signupData.integrityToken.value,
                            signupData.login,
                            signupData.password,
                            signupData.birthday,
                            signupData.gender,
                            signupData.firstName.nullIfBlank,
                            signupData.marketingAgreement,
                            signupData.email,
                            signupData.emailType.value,
                        )
                    }

                    is SignupData.SsoSignup -> {
                        api.registerSso(
                            signupData.login,
                            signupData.password,
                            signupData.email?.nullIfBlank,
                            signupData.emailType?.value,
                            signupData.birthday,
                            signupData.gender,
                            signupData.firstName?.nullIfBlank,
                            signupData.marketingAgreement,
                            signupData.ssoType,
                            signupData.ssoId,
                            signupData.locationId,
                        )
                    }
                }
            },
            mapper = ::saveSessionId
        )

        // A failed registration is rewrapped so the result type matches SessionData, and the
        // session fetch below is skipped.
        if (signUpResult is FeatureResult.Error<*>) {
            return FeatureResult.errorFromThrowable(signUpResult.error)
        }

        delay(333) // brief pause after saving the new session id before fetching the session

        // The response must be non-null, or requireNotNull throws. errorMessage wins over
        // errorInfo, and if either is present error() throws IllegalStateException with that text,
        // so such a response is never turned into session data.
        return networkCallImpl(
            call = { service.getSession() },
            mapper = {
                val response = requireNotNull(it)
                val errorMessage = response.errorMessage ?: response.errorInfo
                if (errorMessage != null) {
                    error(errorMessage)
                }
                AuthRepositoryImpl.toSessionData(response = response)
            },
        )
    }

    /**
     * Only the outcome of the check matters; the empty mapper discards the body.
     */
    override suspend fun checkUsername(login: String): FeatureResult<Unit> =
        networkCallImpl(
            call = { api.checkLogin(login) },
            mapper = { },
        )

    /**
     * Same pattern as checkUsername: the outcome carries the answer and the body is ignored.
     */
    override suspend fun checkEmail(email: String): FeatureResult<Unit> =
        networkCallImpl(
            call = { api.checkEmail(email) },
            mapper = { },
        )

    /**
     * Optional name and birthday values are forwarded as they are. requireNotNull throws when the
     * response has no result, and only its login is returned.
     */
    override suspend fun fetchProposedLogin(
        email: String,
        firstName: String?,
        lastName: String?,
        birthday: String?,
    ): FeatureResult<String> = networkCallImpl(
        call = { api.fetchProposedLogins(email, firstName, lastName, birthday) },
        mapper = { requireNotNull(it.result).login },
    )

    /**
     * The error check matches the one after sign-up. After conversion, the user's old_pass is set
     * to the hash passed in, replacing the hash that toSessionData copied from the response.
     * Because `also` changes the same user object, the copy shares that instance.
     */
    override suspend fun loginWithPassword(
        login: String,
        hash: String,
        birthday: String,
    ): FeatureResult<SessionData> =
        networkCallImpl(
            call = { service.loginWithRenlabex(login, hash, birthday) },
            mapper = {
                val response = requireNotNull(it)
                val errorMessage = response.errorMessage ?: response.errorInfo
                if (errorMessage != null) {
                    error(errorMessage)
                }
                val data = toSessionData(response)
                data.copy(user = data.user.also { user -> user.old_pass = hash })
            }
        )

    override suspend fun login(
        userName: String,
        password: String
    ): FeatureResult<SessionData> {
        // The mapper requires the response's json to be present; a missing json makes
        // requireNotNull throw inside the call wrapper.
        val loginResult = networkCallImpl(
            call = { service.login(userName, password, deviceId) },
            mapper = { requireNotNull(it.json) },
        )

        // Both Error and Success are handled by inspecting the JSON payload. A null payload is
        // passed through, an ok status builds a SessionData, and any other status becomes a
        // LoginFailure.
        return when (loginResult) {
            is FeatureResult.Error -> {
                // An Error result can still carry data; this branch reads it to decide what to
                // return.
                val jsonObject = loginResult.data

                when {
                    jsonObject == null -> {
                        FeatureResult.errorFromThrowable(loginResult.error, null)
                    }

                    // Even on an ok status the original error is kept, with the built session
                    // attached as its data. createUser must not return null (!!), and
                    // getJSONObject requires the counters and filter keys to exist.
                    ApiClient2.isStatusOk(jsonObject) -> {
                        val session = SessionData(
                            user = User.createUser(jsonObject)!!,
                            counters = Counters.createCounters(jsonObject.getJSONObject("counters")),
                            filter = Filter.createFilter(jsonObject.getJSONObject("filter"))
                        )

                        FeatureResult.errorFromThrowable(loginResult.error, session)
                    }

                    else -> {
                        // optString and optInt fall back to an empty string and 0 when the keys
                        // are absent. absoluteValue makes a code of -3 map the same way as 3.
                        val info = jsonObject.optString("info")

                        val reason = LoginFailure.Reason.fromCode(
                            rawReason = jsonObject.optInt("reason").absoluteValue
                        ).let { reason ->
                            when (reason) {
                                is LoginFailure.Reason.FieldError -> {
                                    reason.withField(
                                        field = when (userName.isEmail) {
                                            true -> LoginFailure.Reason.FieldError.Field.Email
                                            false -> LoginFailure.Reason.FieldError.Field.Login
                                        }
                                    )
                                }

                                is LoginFailure.Reason.MessageError -> {
                                    // The message reason takes the server's info text.
                                    reason.withMessage(info)
                                }

                                is LoginFailure.Reason.CountError -> {
                                    // Count errors always get the fixed count of 5 here, whatever
                                    // the server sent.
                                    reason.withCount(5)
                                }

                                else -> {
                                    // If fromCode returns null, the elvis below falls back to
                                    // UnknownError carrying the info text.
                                    reason
                                }
                            }
                        } ?: LoginFailure.Reason.UnknownError(info)

                        FeatureResult.errorFromThrowable(
                            LoginFailure(
                                reason = reason,
                                info = info
                            )
                        )
                    }
                }
            }

            is FeatureResult.Success -> {
                val jsonObject = loginResult.data

                when {
                    jsonObject == null -> {
                        // The status flag is true only when loginResult.status equals 1; any other
                        // value gives false.
                        FeatureResult.successWithStatus(data = null, status = loginResult.status == 1)
                    }

                    // This branch matches the Error branch above, except that the session is
                    // returned as a success with the same status flag.
                    ApiClient2.isStatusOk(jsonObject) -> {
                        val session = SessionData(
                            user = User.createUser(jsonObject)!!,
                            counters = Counters.createCounters(jsonObject.getJSONObject("counters")),
                            filter = Filter.createFilter(jsonObject.getJSONObject("filter"))
                        )

                        FeatureResult.successWithStatus(data = session, status = loginResult.status == 1)
                    }

                    else -> {
                        val info = jsonObject.optString("info")

                        val reason = LoginFailure.Reason.fromCode(
                            rawReason = jsonObject.optInt("reason").absoluteValue
                        ).let { reason ->
                            when (reason) {
                                is LoginFailure.Reason.FieldError -> {
                                    reason.withField(
                                        field = when (userName.isEmail) {
                                            true -> LoginFailure.Reason.FieldError.Field.Email
                                            false -> LoginFailure.Reason.FieldError.Field.Login
                                        }
                                    )
                                }

                                is LoginFailure.Reason.MessageError -> {
                                    reason.withMessage(info)
                                }

                                is LoginFailure.Reason.CountError -> {
                                    reason.withCount(5)
                                }

                                else -> {
                                    reason
                                }
                            }
                        } ?: LoginFailure.Reason.UnknownError(info)

                        FeatureResult.errorFromThrowable(
                            LoginFailure(
                                reason = reason,
                                info = info
                            )
                        )
                    }
                }
            }

            is FeatureResult.Loading -> {
                // A loading state is passed on unchanged, without data.
                FeatureResult.loading()
            }
        }
    }

    override suspend fun registerSingleSignOn(
        platform: String,
        credentials: AuthCredentials,
    ): SsoOutcome {
        // The request is made here, before networkCallImpl, which only receives the response
        // already obtained. Google credentials require a non-null idToken (!!). Any other
        // credential type returns Unknown without any network request.
        val call = when (credentials) {
            is FacebookCredentials -> api.registerWithFacebook(credentials.accessToken)
            is GoogleCredentials -> api.registerWithGoogle(credentials.accessToken, credentials.idToken!!)
            else -> return SsoOutcome.Unknown(platform)
        }

        val response = networkCallImpl(
            call = { call },
            mapper = { SsoOutcome.toOutcome(it, platform) },
        )

        // An error becomes SsoOutcome.Error with the platform as its id. A success with null data,
        // or a Loading result, throws IllegalStateException.
        return when (response) {
            is FeatureResult.Error -> SsoOutcome.Error(
                id = platform,
                error = response.error
            )
            is FeatureResult.Success -> response.data ?: throw IllegalStateException()
            else -> throw IllegalStateException()
        }
    }

    /** The register form as last filled in, kept for as long as this repository lives. */
    @Volatile
    private var registerForm: RegisterForm? = null

    override suspend fun saveRegisterForm(form: RegisterForm) {
        registerForm = form
    }

    companion object {

        /**
         * Converts the legacy login or session response into SessionData, copying fields one to
         * one onto a new User.
         */
        fun toSessionData(response: LoginWithRenlabexResponse): SessionData {
            val user = User().apply {
                id = response.id
                login = response.login
                sid = response.sessid
                old_pass = response.hash
                photoId = response.photoId
                gender = response.gender
                star = response.star
                pro = response.pro
                ft = response.isFt
                fp = response.isFp
                status = response.userStatus
                avatarUrl = response.av_96
                avatarUrl64 = response.av_64
                nodeURL = response.nodeUrl
                birthDate = response.birthDate
                datetime = response.datetime
                // The locale is set only when lang is non-empty; otherwise the User keeps its own
                // default. Locale(String) treats the value as a language code.
                if (response.lang.isNullOrEmpty().not()) {
                    locale = Locale(response.lang)
                }
            }

            // A missing counters object becomes an empty Counters(), and a missing filter becomes
            // Filter.default, so SessionData always gets non-null values.
            val counters = response.counters ?: Counters()
            val filter = response.filter ?: Filter.default

            return SessionData(user = user, counters = counters, filter = filter)
        }

    }
}
