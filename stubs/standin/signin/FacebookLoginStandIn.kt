/*
 * Stands in for Facebook's log-in screen (com.facebook.FacebookActivity of facebook-common, which logs in
 * through Facebook's app or web pages, neither of which can be had here). With the setting signin.standin
 * (SignInStandIn), the app's ServiceRegistry hands FacebookIdServiceImpl this in place of its activity as
 * the owner of the activity-result registry that LoginManager starts the screen through. A log-in started
 * there ends as the screen ends a granted one: with a new access token (valid for an hour) for the permissions
 * asked. Its user is the device's Facebook account (AccountManager, the Facebook app's type com.facebook.auth.login),
 * or without one a user made from this device's id. The token carries that user as Facebook tells a server who
 * signed in: an unsigned JWT whose claims name the user (sub, its user id; with an account, email and as
 * given_name the address's first word).
 */
package standin.signin

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import java.util.Date
import java.util.UUID
import org.json.JSONObject

class FacebookLoginStandIn(private val activity: ComponentActivity) : ActivityResultRegistryOwner {

    override val activityResultRegistry: ActivityResultRegistry = object : ActivityResultRegistry() {
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            val intent = contract.createIntent(activity, input)
            val request = intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
            val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            val account = AccountManager.get(activity).getAccountsByType("com.facebook.auth.login").firstOrNull()
            val userId = (account?.name ?: deviceId).hashCode().toUInt().toString()
            val claims = JSONObject().put("aud", request.applicationId).put("sub", userId).put("jti", UUID.randomUUID().toString())
            val now = System.currentTimeMillis()
            val token = AccessToken(unsignedJwt(claims, account?.name), request.applicationId, userId,
                request.permissions, null, null, AccessTokenSource.WEB_VIEW, Date(now + 3_600_000), Date(now), Date(now + 3_600_000))
            val result = Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
            // As an activity's result, it arrives after the launch
            Handler(Looper.getMainLooper()).post { dispatchResult(requestCode, Activity.RESULT_OK, result) }
        }
    }
}
