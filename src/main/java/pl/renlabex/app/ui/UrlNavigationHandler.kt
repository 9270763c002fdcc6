/*
 * Listens on EventBus2 while its activity is resumed. It turns SolnoTix, notification, profile,
 * talk and rating events into addresses opened through the activity, or into the rate-us dialog.
 * Every address goes through navigate, which passes a route that did not open, or an
 * IllegalStateException, to the error callback instead of throwing.
 */
package pl.renlabex.app.ui

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import app.solnotix.RateUsDialog
import com.squareup.otto.Subscribe
import pl.fenrira.core.events.profil.NotifyDialogClickEvent
import pl.fenrira.core.events.RateUsEvent
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.openUri
import pl.fenrira.core.extensions.whenResumed
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.UiEventListener
import pl.fenrira.core.utils.interfaces.ErrorCallback

internal class UrlNavigationHandler(
    private val activity: AppCompatActivity,
    private val exceptionHandler: ErrorCallback
) : UiEventListener {

    class RouteNavigationException(
        private val route: String,
        cause: Throwable? = null
    ) : IllegalStateException(
        "Error while navigate to [$route]",
        cause
    )

    init {
        /**
         * The dispose hook is attached before registering, so each registration made on resume
         * already has its unregister in place.
         */
        activity.disposableHandle {
            whenResumed {
                it.invokeOnDispose {
                    EventBus2.getInstance().unregister(this@UrlNavigationHandler)
                }
                EventBus2.getInstance().register(this@UrlNavigationHandler)
            }
        }
    }

    /**
     * RouteNavigationException is itself an IllegalStateException, so it is caught just below;
     * other exception types propagate.
     */
    private fun navigate(uri: String) {
        try {
            if (!activity.openUri(uri.toUri())) throw RouteNavigationException(uri)
        } catch (e: IllegalStateException) {
            exceptionHandler.onError(e)
        }
    }

    @Subscribe
    fun onSolnoTixOpenEvent(event: SolnoTixOpenEvent) {
        // A positive id selects the address carrying it as starType. Otherwise the other address
        // is used, with userLogin added only for a non-null message; for example, id 0, count 5
        // and a null message give just userId=5.
        if (event.id > 0) {
            navigate(
                "https://portal.example/klubgwiazd/platnosci?userId=${event.count}&starType=${event.id}"
            )
        } else {
            navigate(
                if (event.message == null) {
                    "https://portal.example/klubgwiazd/?userId=${event.count}"
                } else {
                    "https://portal.example/klubgwiazd/?userId=${event.count}&userLogin=${Uri.encode(event.message)}"
                }
            )
        }
    }

    @Subscribe
    override fun onNotifyDialogClickEvent(event: NotifyDialogClickEvent) {
        val handle =
            when (event.path) {
                "views" -> {
                    navigate("https://portal.example/podgladacz")
                    true
                }
                "votes" -> {
                    navigate("https://portal.example/glosy")
                    true
                }
                "decision" -> {
                    navigate("https://portal.example/glosy/taknie")
                    true
                }
                "cams" -> {
                    navigate("https://portal.example/kamerka/${event.login}")
                    true
                }
                "message" -> {
                    navigate("https://portal.example/talk/${event.login}")
                    true
                }
                "star" -> {
                    // Re-enters the SolnoTix handler with a freshly built event instead of
                    // navigating directly.
                    onSolnoTixOpenEvent(SolnoTixOpenEvent(0))
                    true
                }
                else -> false
            }
        // Unknown paths open nothing and are reported as an error.
        if (!handle) {
            exceptionHandler.onError(
                IllegalStateException(
                    "onNotifyDialogClickEvent unhandled type=${event.path}"
                )
            )
        }
    }

    @Subscribe
    fun onProfileOpenEvent(event: ProfileOpenEvent) {
        // Zero or one login opens that login's profile address with event.views. More logins are
        // folded into one parameter, so logins a and b give a=0,b=0, with a trailing comma.
        if (event.logins.size <= 1) {
            navigate("https://portal.example/profil/${event.login}/zdjecie/${event.views}")
        } else {
            with(event.logins) {
                val stringLogins = fold(String()) {
                    accumulator, string ->
                    "$accumulator${string}=0,"
                }
                navigate("https://portal.example/navigator?name=fixed&d=$stringLogins")
            }
        }
    }

    /**
     * The rating reminder's alarm (RateUsReceiver) asks for the rate-us dialog; one who rated is
     * not asked again.
     */
    @Subscribe
    fun onRateUsEvent(event: RateUsEvent) {
        // A missing preference reads as false, so the dialog keeps showing until the flag is
        // stored.
        if (activity.getSharedPreferences("prefs_rating", Context.MODE_PRIVATE).getBoolean("already_rated", false)) return
        RateUsDialog().show(activity.supportFragmentManager, "RateUsDialog")
    }

    @Subscribe
    override fun onPwTalkOpenEvent(event: PwTalkOpenEvent) {
        // A positive chatTotal sends the gift parameters. Otherwise, if event.userId is the
        // current user's own id, the fixed talk address opens; any other user opens their talk,
        // with the photo address encoded and appended only when present.
        if (event.chatTotal > 0) {
            navigate("https://portal.example/talk/${event.login}?giftId=${event.chatTotal}&id=${event.userId}&showGiftLoader=${event.visible}")
        } else if (Session.getCurrentUser(activity).id == event.userId) {
            navigate("https://portal.example/talk/in")
        } else {
            navigate("https://portal.example/talk/${event.login}" + (event.photoUrl?.let { "?photoUrl=${Uri.encode(it)}" } ?: ""))
        }
    }
}
