/*
 * Sets up this fragment when it is created: everything is configured inside one install block
 * under a fixed tag, adding a plugin built from the injected session repository, keyboard
 * defaults, a text value and a route with back handling.
 */
package pl.fenrira.core.feature.form.ui

import android.os.Bundle
import javax.inject.Inject
import pl.fenrira.core.extensions.SessionClientPlugin
import pl.fenrira.core.extensions.getBackPressedHandler
import pl.fenrira.core.ui.installKeyboardDefaults
import pl.fenrira.core.ui.registerBackRoute
import pl.fenrira.core.utils.interfaces.SessionRepository
import app.profile.HiltFlutterHostFragment

@Suppress("MemberVisibilityCanBePrivate")
class ContactFormFragment : HiltFlutterHostFragment() {

    /**
     * Filled by injection; reading it before then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var sessionClient: SessionRepository

    private val formTag = "contact_form"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        install(formTag) {
            handleResult(
                SessionClientPlugin(
                    sessionClient,
                )
            )
            installKeyboardDefaults()
            copyText("contact_form")
            showDialog("/kontakt") { it.run {
                // The !! throws NullPointerException if getBackPressedHandler returns null, so
                // this block requires a handler to exist.
                registerBackRoute(getBackPressedHandler()!!.backPressedDispatcher)
            }}
        }
    }
}
