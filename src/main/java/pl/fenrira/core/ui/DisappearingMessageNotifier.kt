/*
 * Decides which disappearing-message dialog, if any, to show for a message or for its absence,
 * using three preference flags, the current user's premium state and availability checks on the
 * message. shouldShow walks a fixed order: the no-message info, the first info for a message, a
 * one-time replay notice for premium users, then a replay notice for non-premium users when the
 * message is not available. Each info or replay dialog writes its flag only when its fragment
 * attaches, so later calls skip that step. shouldHide opens the exchange dialog, and private
 * helpers map message type and flags to string resources.
 */
package pl.fenrira.core.ui

import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import app.solnotix.DisappearingMessageDialogFragment
import app.messaging.room.AccountDeleteOptViewModel
import app.messaging.room.isAvailableForStar
import app.messaging.room.isNotAvailable
import app.resources.StringRes
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.interfaces.MessageNotifier

internal class DisappearingMessageNotifier(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager
) : MessageNotifier {

    /**
     * Holds the flags first_time_no_message, first_time_message and replay; each is read with
     * default false and set to true only by the attach listeners.
     */
    private val preferences = activity.getDisappearingMessagePrefs()

    // region Messages

    private fun describeMessage(
        messageType: String?,
        firstTime: Boolean,
        fromMessage: Boolean,
        hasPremium: Boolean
    ): String {
        // Without a message the text is fixed; otherwise the type picks a group, and firstTime
        // wins over hasPremium, so ("video", false, true, false) gives the kg0 replay text. With
        // fromMessage true, any other type, null included, throws IllegalStateException through
        // error.
        if (!fromMessage) return activity.getString(StringRes.disappearing_message_new_content_description)
        return when (messageType) {
            "sound", "audio" -> when {
                firstTime -> activity.getString(StringRes.disappearing_message_replay_audio_video_description)
                hasPremium -> activity.getString(StringRes.disappearing_message_replay_audio_kg1_description)
                else -> activity.getString(StringRes.disappearing_message_replay_any_kg0_description)
            }
            "video" -> when {
                firstTime -> activity.getString(StringRes.disappearing_message_replay_audio_video_description)
                hasPremium -> activity.getString(StringRes.disappearing_message_replay_video_kg1_description)
                else -> activity.getString(StringRes.disappearing_message_replay_any_kg0_description)
            }
            "image" -> when {
                firstTime -> activity.getString(StringRes.disappearing_message_new_image_description)
                hasPremium -> activity.getString(StringRes.disappearing_message_replay_image_kg1_description)
                else -> activity.getString(StringRes.disappearing_message_replay_any_kg0_description)
            }
            else -> error("Unknown config [messageType=$messageType,firstTime=$firstTime,fromMessage=$fromMessage,hasPremium=$hasPremium]")
        }
    }

    private fun starClubLabel(hasPremium: Boolean): String {
        return if (hasPremium) activity.getString(StringRes.goto_star_club)
        else activity.getString(StringRes.star_club_join)
    }

    /**
     * Same type set as describeMessage, but an unknown or null type falls back to the default
     * label instead of throwing.
     */
    private fun playButtonLabel(messageType: String?): String {
        return when (messageType) {
            "sound", "audio" -> activity.getString(StringRes.disappearing_message_play_audio)
            "video" -> activity.getString(StringRes.disappearing_message_play_video)
            "image" -> activity.getString(StringRes.disappearing_message_play_image)
            else -> activity.getString(StringRes.disappearing_message_play_default)
        }
    }

    /**
     * hasMessage false wins over firstTime, and firstTime returns the default title whatever the
     * type; "video" and "image" share one replay title.
     */
    private fun messageTitle(messageType: String?, firstTime: Boolean, hasMessage: Boolean): String {
        if (!hasMessage) return activity.getString(StringRes.disappearing_message_new_content_title)
        if (firstTime) return activity.getString(StringRes.disappearing_message_default_title)
        return when (messageType) {
            "sound", "audio" -> activity.getString(StringRes.disappearing_message_replay_audio_title)
            "video", "image" -> activity.getString(StringRes.disappearing_message_replay_video_title)
            else -> activity.getString(StringRes.disappearing_message_default_title)
        }
    }

    // endregion Messages

    private fun showExchangeStarDialog() {
        val fragment = ExchangeStarFragment()
        val builder = ExchangeStarFragment.Builder().apply {
            titleText = activity.getString(StringRes.disappearing_message_replay)
            descriptionText = activity.getString(StringRes.disappearing_message_replay_limit)
            successText = activity.getString(StringRes.disappearing_message_exchange_success_description)
            // Each option pairs a number with its label: 1, 3 and 7.
            val options = buildList {
                add(ExchangeStarFragment.Option(1, activity.getString(StringRes.disappearing_message_exchange_1)))
                add(ExchangeStarFragment.Option(3, activity.getString(StringRes.disappearing_message_exchange_2)))
                add(ExchangeStarFragment.Option(7, activity.getString(StringRes.disappearing_message_exchange_3)))
            }
            this.options = options
        }
        // Arguments are set before show so the fragment can read them when it is created.
        fragment.arguments = builder.toBundle()
        fragment.show(fragmentManager, "exchange_star")
    }

    /**
     * Built as a first-time view with premium true, so for a message the description is the type's
     * first-time text, for example the new-image text for "image"; both buttons are shown, with
     * the non-premium kg label.
     */
    private fun showInfoDialog(data: MessageData?) {
        val fragment = DisappearingMessageDialogFragment()
        val args = DisappearingMessageDialogFragment.Builder().apply {
            title = messageTitle(null, true, data != null)
            description = describeMessage(data?.type, true, data != null, true)
            playText = playButtonLabel(null)
            kgText = starClubLabel(false)
            showKg = true
            showPlay = true
        }
        fragment.arguments = args.toBundle()
        // The info is marked as seen once the dialog gets attached
        fragmentManager.addFragmentOnAttachListener(object : FragmentOnAttachListener {
            override fun onAttachFragment(fm: FragmentManager, f: Fragment) {
                // Identity check ignores other fragments attaching to the same manager, and the
                // listener removes itself on its first match so the flag is written once; which
                // flag depends on whether data was null, matching the first two checks of
                // shouldShow.
                if (f == fragment) {
                    fragmentManager.removeFragmentOnAttachListener(this)
                    preferences.edit {
                        if (data == null) putBoolean("first_time_no_message", true)
                        else putBoolean("first_time_message", true)
                    }
                }
            }
        })
        // This tag is the same one the replay dialog uses.
        fragment.show(fragmentManager, "disappearing_message_info")
    }

    /**
     * Premium shows only the play button; otherwise only the kg button, with the join label.
     */
    private fun showReplayDialog(messageType: String, hasPremium: Boolean) {
        val fragment = DisappearingMessageDialogFragment()
        val args = DisappearingMessageDialogFragment.Builder().apply {
            title = messageTitle(messageType, false, hasMessage = true)
            description = describeMessage(messageType, firstTime = false, fromMessage = true, hasPremium)
            playText = playButtonLabel(messageType)
            if (hasPremium) {
                showKg = false
                showPlay = true
            } else {
                showKg = true
                showPlay = false
                kgText = starClubLabel(false)
            }
        }
        fragment.arguments = args.toBundle()
        // Sets only the replay flag, which gates just the premium branch of shouldShow; the
        // non-premium replay dialog is not limited by it.
        fragmentManager.addFragmentOnAttachListener(object : FragmentOnAttachListener {
            override fun onAttachFragment(fm: FragmentManager, f: Fragment) {
                if (f == fragment) {
                    fragmentManager.removeFragmentOnAttachListener(this)
                    preferences.edit {
                        putBoolean("replay", true)
                    }
                }
            }
        })
        fragment.show(fragmentManager, "disappearing_message_info")
    }

    override fun shouldShow(data: MessageData?): Boolean {
        // The no-message info is checked first; once its flag is set, a null message falls through
        // to return false.
        if (!preferences.getBoolean("first_time_no_message", false) && data == null) {
            showInfoDialog(null)
            return true
        }
        if (data == null) return false

        // With all flags false and a message present, this returns true after showing the message
        // info, before premium state is even read.
        if (!preferences.getBoolean("first_time_message", false)) {
            showInfoDialog(data)
            return true
        }

        // Premium state is read from Session on each call, not cached.
        val hasPremium = Session.getCurrentUser(activity).hasPremium()

        // Premium users see this notice only until the replay flag is written and only when
        // isAvailableForStar holds; data.type!! throws NullPointerException if the type is null.
        if (!preferences.getBoolean("replay", false)) {
            if (hasPremium && AccountDeleteOptViewModel.isAvailableForStar(data)) {
                showReplayDialog(data.type!!, true)
                return true
            }
        }

        // Premium users with an unavailable message get false and no dialog.
        if (hasPremium && AccountDeleteOptViewModel.isNotAvailable(data)) {
            return false
        }

        // No flag is checked here, so a non-premium user gets this dialog on every call with an
        // unavailable message.
        if (!hasPremium && AccountDeleteOptViewModel.isNotAvailable(data)) {
            showReplayDialog(data.type!!, false)
            return true
        }

        return false
    }

    /**
     * Returns true, after showing the exchange dialog, only for a non-null message and a premium
     * user; no preference limits how often it appears.
     */
    override fun shouldHide(data: MessageData?): Boolean {
        if (data == null) return false

        val isPremium = Session.getCurrentUser(activity).hasPremium()

        if (!isPremium) return false

        showExchangeStarDialog()

        return true
    }

    companion object
}
