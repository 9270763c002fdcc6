/*
 * Drives Facebook sign-in and loading of the user's uploaded photos, publishing each outcome
 * through a LiveData that starts as Idle. logIn and refresh both post Loading and ignore calls
 * while loading. If the current token is active and covers the required permissions, they skip the
 * login dialog; otherwise they suspend on a LoginManager callback. After that, sign-in yields only
 * the token, while refresh fetches the first photo page. A lifecycle observer logs out and resets
 * to Idle once the owner is destroyed.
 */
package pl.fenrira.core.auth.facebook

import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.feature.FeatureResult
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.extensions.runWithTimeoutCatching
import pl.fenrira.core.models.FbImage
import pl.fenrira.core.models.Hal
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FacebookIdServiceImpl(
    lifecycleOwner: LifecycleOwner,
    private val activityResultRegistryOwner: ActivityResultRegistryOwner,
    val parameters: FacebookIdService.Parameters = FacebookIdService.Parameters(
        User.fbPermissions().toList(),
        graphPath = "/me/photos?type=uploaded&fields=images",
    ),
) : FacebookIdService {

    /**
     * Chooses what follows a login: SignIn returns just the token, Photo goes on to fetch the
     * first photo page.
     */
    private enum class LoadMode { SignIn, Photo }

    private val scope = lifecycleOwner.lifecycleScope

    private inner class LifecycleObserverImpl : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Once destroyed, the observer removes itself so it runs only once, then logs out and
            // resets the state.
            if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                source.lifecycle.removeObserver(this)
                reset()
            }
        }
    }

    private val lifecycleObserver = LifecycleObserverImpl()
    /**
     * Read from the SDK on each access, so it reflects the most recent login.
     */
    private val accessToken: AccessToken? get() = AccessToken.getCurrentAccessToken()
    /**
     * One lazily created manager is shared by logIn, registerCallback and both unregister calls,
     * so they all refer to the same registration.
     */
    private val callbackManager by lazy { CallbackManager.Factory.create() }
    private val resultData = MutableLiveData<FacebookIdService.Result>(FacebookIdService.Result.Idle)

    override val result: LiveData<FacebookIdService.Result> get() = resultData

    private fun hasRequiredPermissions(): Boolean {
        // An inactive token counts as lacking permissions, which forces a login. With two required
        // permissions and only one granted, containsAll is false.
        if (!AccessToken.isCurrentAccessTokenActive()) return false
        val granted = accessToken?.permissions
        return granted != null && granted.containsAll(parameters.permissions)
    }

    private val isLoading: Boolean get() = resultData.value is FacebookIdService.Result.Loading

    private suspend fun fetchPhotoPage(
        token: AccessToken,
        hal: Hal?,
    ): FacebookIdService.Result {
        // A null hal gives no next-page href, so the first page is requested; each returned item
        // is mapped to an FbImage.
        val result = runWithTimeoutCatching({
            ApiClient.instance.api.uploadFacebookPhoto(token.token, hal?.next?.href)
        }) { photos ->
            photos.result?.photos?.map { apiModel -> FbImage(apiModel) }
        }
        // A success whose photo list is null is reported as Cancelled, not as an empty Success.
        return when {
            result is FeatureResult.Error -> FacebookIdService.Result.Failure(result.error)
            result is FeatureResult.Success && result.data != null ->
                FacebookIdService.Result.Success(token.token, result.data as List<FbImage>)
            else -> FacebookIdService.Result.Cancelled
        }
    }

    private suspend fun loginAndFetchPhotos(mode: LoadMode): FacebookIdService.Result {
        val loginResult = try {
            // On cancel, Cancelled is posted and the coroutine is cancelled. The
            // CancellationException is not caught below, so the launched block ends without
            // posting again and Cancelled stays as the result.
            suspendCancellableCoroutine<LoginResult> { cont ->
                val callback = object : FacebookCallback<LoginResult> {
                    override fun onCancel() {
                        resultData.postValue(FacebookIdService.Result.Cancelled)
                        cont.cancel()
                    }

                    override fun onError(error: FacebookException) = cont.resumeWithException(error)

                    override fun onSuccess(result: LoginResult) = cont.resume(result)
                }
                LoginManager.getInstance().registerCallback(callbackManager, callback)
                LoginManager.getInstance().logIn(activityResultRegistryOwner, callbackManager, parameters.permissions)
            }
        } catch (e: FacebookException) {
            return FacebookIdService.Result.Failure(e)
        } finally {
            LoginManager.getInstance().unregisterCallback(callbackManager)
        }
        return when (mode) {
            LoadMode.Photo -> fetchPhotoPage(token = loginResult.accessToken, hal = null)
            LoadMode.SignIn -> FacebookIdService.Result.Success(
                accessToken = loginResult.accessToken.token,
                images = null,
            )
        }
    }

    fun refresh() {
        if (isLoading) return
        resultData.postValue(FacebookIdService.Result.Loading)
        // Checked before launching, so the choice between login and direct fetch reflects the
        // token at call time.
        val hasPermissions = hasRequiredPermissions()
        scope.launch {
            val result = when (hasPermissions) {
                false -> loginAndFetchPhotos(LoadMode.Photo)
                // The !! relies on hasRequiredPermissions having just seen an active token.
                true -> fetchPhotoPage(token = accessToken!!, hal = null)
            }
            resultData.postValue(result)
        }
    }

    override fun logIn() {
        if (isLoading) return
        resultData.postValue(FacebookIdService.Result.Loading)
        when (hasRequiredPermissions()) {
            // With a valid token already held, sign-in completes at once without showing the login
            // dialog.
            true -> resultData.postValue(
                FacebookIdService.Result.Success(
                    accessToken = accessToken!!.token,
                    images = null,
                ),
            )
            false -> scope.launch {
                val result = loginAndFetchPhotos(LoadMode.SignIn)
                resultData.postValue(result)
            }
        }
    }

    override fun logOut() = reset()

    fun reset() {
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().unregisterCallback(callbackManager)
        // setValue applies immediately, unlike postValue, so isLoading sees Idle right away. It
        // must run on the main thread.
        resultData.value = FacebookIdService.Result.Idle
    }

    init {
        // Every state except DESTROYED is at least INITIALIZED, so the observer is added unless
        // the owner is already destroyed.
        if (lifecycleOwner.lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        }
    }
}
