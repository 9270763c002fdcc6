/*
 * Turns app-wide bus events into navigation in NavigationActivity: payment or club star flows,
 * notification targets, profiles, private talks, logout and Facebook link sharing. When
 * withLifecycle is true, a lifecycle observer registers this handler on EventBus2 while the
 * activity is resumed and unregisters it on pause, so events arrive only while the screen is in
 * front. When it is false, no registration happens in this class. Most handlers pick a nav host
 * (the menu host or the current one), navigate with a bundle keyed by an args name, then call
 * selectPage so the visible tab matches the host that received the destination.
 */
package pl.renlabex.app.utils

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import logging.Logger2
import pl.renlabex.app.R
import pl.renlabex.app.ui.NavigationActivity
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.events.LogoutEvent
import pl.fenrira.core.events.navargs.CamsArgs
import pl.fenrira.core.events.navargs.SolnoTixArgs
import pl.fenrira.core.events.navargs.ProposalArgs
import pl.fenrira.core.events.navargs.TalkArgs
import pl.fenrira.core.events.navargs.ViewersArgs
import pl.fenrira.core.events.navargs.VotesArgs
import pl.fenrira.core.events.navargs.YesNoArgs
import pl.fenrira.core.events.profil.NotifyDialogClickEvent
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.events.profil.ShareFacebookEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.extensions.navigateSafely
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.PaymentStarActivity
import pl.fenrira.core.ui.helpers.CamsHelper
import pl.fenrira.core.utils.Api
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.EmptyCallback

class NavigationEventsHandler(private val activity: NavigationActivity, withLifecycle: Boolean = true) {

    private val lifecycle = activity.lifecycle

    init {
        if (withLifecycle) {
            observeLifecycle()
        }
    }

    /**
     * The anonymous observer owns the subscribed flag, which keeps register and unregister calls
     * paired no matter how the lifecycle events interleave.
     */
    private fun observeLifecycle() = lifecycle.addObserver(object : LifecycleObserver {
        private var subscribed = false

        init {
            // The object's init runs before addObserver. If the activity is already resumed, the
            // handler registers here. The ON_RESUME that addObserver then replays finds subscribed
            // true and skips a second registration.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !subscribed) {
                subscribed = true
                EventBus2.getInstance().register(this@NavigationEventsHandler)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // On a destroy that is not a finish, such as a configuration change, the observer is
            // left attached. ON_PAUSE has already unregistered the handler by then.
            if (activity.isFinishing) {
                lifecycle.removeObserver(this)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onStart() {
            if (!subscribed) {
                subscribed = true
                EventBus2.getInstance().register(this@NavigationEventsHandler)
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onStop() {
            if (subscribed) {
                subscribed = false
                EventBus2.getInstance().unregister(this@NavigationEventsHandler)
            }
        }
    })

    @Subscribe
    fun onSolnoTixOpenEvent(event: SolnoTixOpenEvent) {
        // A positive starType opens the payment activity with that type. Zero or negative opens
        // the club flow, but only when a current user exists with a non-empty old_pass. Otherwise
        // the event is ignored.
        if (event.starType > 0) {
            Intent(activity, PaymentStarActivity::class.java).apply {
                putExtra("star_type", event.starType)
                activity.startActivity(this)
            }
        } else {
            Session.getCurrentUser(activity)?.old_pass?.let {
                if (it.isNotEmpty()) {
                    // open the club star flow in the menu host, then switch to that page
                    NavigationActivity.Page.MENU.let { explicitPageType ->
                        activity.navHost(explicitPageType).navController
                            .navigate(R.id.solnotix_flow, bundleOf("solnoTixArgs" to SolnoTixArgs(event.source, event.target)))
                        // Switching the page after navigating shows the menu host that now holds
                        // the flow.
                        activity.selectPage(explicitPageType)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onLogoutEvent(event: LogoutEvent) {
        // The session is cleared before the optional toast and the finish, so nothing shown
        // afterwards sees the old user.
        Session.logout(activity)
        if (event.showMessage) {
            Toast.makeText(activity, event.message, Toast.LENGTH_LONG).show()
        }
        activity.finish()
    }

    @Subscribe
    fun onNotifyDialogClickEvent(event: NotifyDialogClickEvent) {
        val explicitPageType = NavigationActivity.Page.MENU
        // This is the menu host object itself; its navController is used further down, and the
        // host is compared with currentNavHost before switching pages.
        val navController = activity.navHost(page = explicitPageType)

        // Each branch yields a destination and bundle pair or returns early. "cams" and "message"
        // open their own pages and return, and a null or empty login makes them do nothing.
        // "comment" returns when there is no user. An unknown path throws IllegalStateException
        // from error(), out of this subscriber.
        val (destinationId, argumentBundle) = when (event.path) {
            "cams" -> when {
                event.login.isNullOrEmpty().not() -> {
                    activity.openPage(
                        NavigationActivity.Page.CAMS, bundleOf("camsArgs" to CamsArgs(event.login, event.fromNotification))
                    )
                    CamsHelper.onCamsOpened(activity, event.login)

                    return
                }
                else -> return
            }
            "views" -> R.id.destination_viewers to bundleOf("viewersArgs" to ViewersArgs(fromNotification = event.fromNotification))
            "votes" -> R.id.destination_votes to bundleOf("votesArgs" to VotesArgs(event.fromNotification))
            "decision" -> R.id.destination_yesno to bundleOf("yesNoArgs" to YesNoArgs(fromNotification = event.fromNotification))
            "comment" -> R.id.proposal_flow to (Session.getCurrentUser(activity)?.let {
                // The proposal flow is filled with the current user's own id and login.
                bundleOf("proposalArgs" to ProposalArgs(senderId = it.id, senderNick = it.login))
            } ?: return)
            "message" -> when {
                event.login.isNullOrEmpty().not() -> {
                    activity.openPage(
                        NavigationActivity.Page.PRIVATE_MSG, bundleOf(
                            "talkArgs" to TalkArgs(userId = 0, login = event.login, newMessage = true)
                        )
                    )

                    return
                }
                else -> return
            }
            "favorite" -> R.id.destination_friends to null
            else -> error("Unknown path. Where to?")
        }

        navController.navController.let { graph ->
            graph.navigateSafely(destinationId, argumentBundle)
        }
        // The page is switched only when the menu host is not already the shown one.
        if (activity.currentNavHost != navController) activity.selectPage(explicitPageType)
    }

    @Suppress("unused")
    @Subscribe
    fun onProfileOpenEvent(event: ProfileOpenEvent) {
        activity.currentNavHost.let {
            val previewArgs = ProposalArgs(
                senderId = event.userId,
                senderNick = event.login,
                senderXp = event.xp,
                senderPhotoUrl = event.photoUrl,
                senderRank = event.rank,
                senderThumbSquare = event.thumbSquare,
                photosPath = event.photos ?: listOf(event.login)
            )
            val argumentBundle = bundleOf("proposalArgs" to previewArgs)

            // The current host is tried first. If navigate throws, for example because that graph
            // lacks the global profile action, the menu host navigates and the menu page is
            // selected. A failure in that fallback is not caught.
            runCatching {
                it.navController.navigate(R.id.action_global_profile, argumentBundle)
            }.onFailure {
                // navigation from the current host failed,
                // use the menu host and switch over

                activity.navHost(NavigationActivity.Page.MENU).navController
                    .navigate(R.id.action_global_profile, argumentBundle)
                    .also { activity.selectPage(NavigationActivity.Page.MENU) }
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onPwTalkOpenEvent(event: PwTalkOpenEvent) {
        activity.currentNavHost.let {
            val currentUser = Session.getCurrentUser(activity)
            when {
                // Another user's id opens the talk in the current host; a navigation failure shows
                // a generic error toast and is logged. The user's own id only switches to the
                // private messages page.
                currentUser.id != event.userId -> runCatching {
                    it.navController.navigate(
                        R.id.action_to_destination_talk, bundleOf(
                            "talkArgs" to TalkArgs(
                                userId = event.userId,
                                login = event.login,
                                senderPhotoUrl = event.photoUrl,
                                photoVersion = event.photoVersion,
                                talkId = event.talkId
                            )
                        )
                    )
                }.exceptionOrNull()?.let {
                    Toast.makeText(activity, R.string.error_unknown_problem, Toast.LENGTH_LONG).show()
                    Logger2.error(it)
                }
                currentUser.id == event.userId -> activity.selectPage(NavigationActivity.Page.PRIVATE_MSG)
            }
        }
    }

    @Subscribe()
    fun onShareFacebookEvent(event: ShareFacebookEvent) {
        // Nothing is shared without a login or when the share dialog cannot show link content.
        val login = event.login ?: return
        if (!ShareDialog.canShow(ShareLinkContent::class.java)) {
            return
        }
        // Type 0 and type 1 each choose a base address, and the login is appended to it. Any other
        // type returns before a dialog is built.
        val url = when (event.type) {
            0 -> "https://social-site.example/profil/"
            1 -> "https://social-site.example/kamerka/"
            else -> return
        } + login

        val content = ShareLinkContent.Builder().apply {
            setContentUrl(Uri.parse(url))
        }.build()
        ShareDialog(activity).apply {
            registerCallback(
                activity.callbackManager, object : FacebookCallback<Sharer.Result> {
                    // The callback holds the activity weakly, so a pending share result does not
                    // keep it alive. If the activity is gone, the toasts are skipped.
                    private val reference = WeakReference(activity)

                    override fun onError(error: FacebookException) {
                        reference.get()?.let {
                            Toast.makeText(it, R.string.error_occurred, Toast.LENGTH_LONG).show()
                        }
                    }

                    // A cancelled share gives no feedback.
                    override fun onCancel() {
                    }

                    override fun onSuccess(result: Sharer.Result) {
                        @StringRes val message: Int = when (event.type) {
                            0 -> R.string.share_facebook_done
                            1 -> R.string.share_facebook_cams_done
                            else -> R.string.ok
                        }
                        // The action is logged once for every successful share, whatever the type.
                        // The call is fire-and-forget, and EmptyCallback leaves the response
                        // unused.
                        Api.getInstance().apiService.logAction("shareFbProfileAndroid")
                            .enqueue(EmptyCallback())

                        reference.get()?.also {
                            Toast.makeText(it, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }, 6
            )
        }.show(content)
    }
}
