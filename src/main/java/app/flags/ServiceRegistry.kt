/*
 * Keeps the sign-in services for one activity and builds the menu that offers them. Registration
 * follows the activity's lifecycle: once it is created, a Google and a Facebook service are stored
 * under the keys "google" and "facebook", and on dispose the map is emptied. authenticate looks a
 * service up by that key, and createSession builds a two-item menu using the same keys, with
 * SignIn or join texts chosen by the method.
 */
package app.flags

import androidx.fragment.app.FragmentActivity
import app.menu.addMenuItem
import app.menu2.Menu2
import app.menu2.Menu
import auth2.AuthApi
import pl.fenrira.core.auth.SSO
import pl.fenrira.core.auth.facebook.FacebookIdServiceImpl
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.whenCreated
import pl.fenrira.core.features.login.GoogleIdFlavoredService
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.DrawableResource
import pl.fenrira.core.utils.interfaces.Disposable2
import app.resources.DrawableRes
import app.resources.StringRes
import standin.signin.FacebookLoginStandIn
import standin.signin.SignInStandIn

class ServiceRegistry(activity: FragmentActivity) : AuthApi {

	private val services: MutableMap<String, Any> = HashMap(4)

	init {
		// Services are registered once the owner is created and dropped when it is disposed
		activity.disposableHandle {
			whenCreated {
				services["google"] = GoogleIdFlavoredService(activity)
				// When SignInStandIn is set, the Facebook service is given a FacebookLoginStandIn
				// instead of the activity itself.
				services["facebook"] = FacebookIdServiceImpl(activity, if (SignInStandIn.isSet()) FacebookLoginStandIn(activity) else activity)
			}
			object : Disposable2 {
				override fun onDispose() {
					services.clear()
				}
			}
		}
	}

	/**
	 * Returns null for any other name, and for every name while the map is empty, as after
	 * disposal.
	 */
	override fun authenticate(name: String) = services[name]

	override fun createSession(method: SSO.AuthMethod): Menu2 {

		return Menu {
			addMenuItem(
				0, "google",
				if (method == SSO.AuthMethod.SignIn)
					DecisionTextFactory.text(StringRes.sign_in_with_google)
				else
					DecisionTextFactory.text(StringRes.join_with_google),
				null,
				DrawableResource(DrawableRes.ic_register_google)
			)

			addMenuItem(
				1, "facebook",
				if (method == SSO.AuthMethod.SignIn)
					DecisionTextFactory.text(StringRes.sign_in_with_fb)
				else
					DecisionTextFactory.text(StringRes.join_with_fb),
				null,
				DrawableResource(DrawableRes.ic_facebook_36)
			)
		}
	}
}
