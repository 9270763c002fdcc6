/*
 * Renders the payment management screen from a shared view model's state: avatar styling, club
 * access badge, optional subscription badge, payment history footer and optional saved cards row.
 * Each state emission passes through handleState, which re-runs every bind step in a fixed order.
 * Every bind step rewrites its views and replaces the click listeners, so the listeners always act
 * on the most recent state. Navigation targets all come from PaymentManagementDirections on the
 * NavController fetched once per state.
 */
package pl.fenrira.core.feature.settings.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import accountui.BrowsingSettingsViewModel
import accountui.PaymentManagementUiState
import app.databinding.ProfileCardBinding2 as FragmentPaymentManagementBinding
import app.star.TimestampFormatter
import javax.inject.Inject
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.utils.StarGradientColors
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.TimeFormatter
import pl.fenrira.core.utils.viewBinding
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes

/**
 * Main payment management screen for users.
 *
 * Shows current payment status (StarClub membership / subscription), history summary,
 * and saved payment methods summary.
 */
class PaymentManagementFragment : PaymentManagementHiltFragment(LayoutIds.fragment_payment_management) {

    /**
     * Scoped to the payment_graph navigation graph, so other destinations in that graph get this
     * same view model instance.
     */
    override val viewModel: BrowsingSettingsViewModel by hiltNavGraphViewModels(ResourceIds.payment_graph)
    private val viewBinding: FragmentPaymentManagementBinding by viewBinding()

    @Inject
    lateinit var appEventsTracker: EventTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the view model to the binding's item variable so layout expressions can read it.
        viewBinding.setItem(viewModel)
    }

    /**
     * Reported to the base class as the lowest lifecycle state, CREATED.
     */
    override val minimumState: Lifecycle.State
        get() = Lifecycle.State.CREATED

    /**
     * Runs on every new state. Because each bind step fully overwrites text, visibility and
     * listeners, a stale value from an earlier state can only survive where a step returns early.
     */
    override suspend fun handleState(data: PaymentManagementUiState) {
        val controller = findNavController()

        updateAvatar(data)
        bindSolnoTix(data, controller, TimestampFormatter)
        bindSubscription(data, controller, TimestampFormatter)
        bindHistoryButton(data, controller)
        bindCardsButton(data, controller)
    }

    private fun updateAvatar(data: PaymentManagementUiState) {
        val star = requireContext()
        // May return null. In that case even a pro user falls through to the grey styling below.
        val colors = StarGradientColors.getColorsForResource(star, data.star, true)

        if (data.isPro && colors != null) {
            viewBinding.avatarView.setAvatarStarColors(colors)
            viewBinding.photoView.setImageResource(DrawableRes.ic_club_stars_color_flat)
        } else {
            viewBinding.avatarView.setAvatarStarColors(
                IntArray(2) {
                    ContextCompat.getColor(requireContext(), Colors.light_stone)
                },
            )
            viewBinding.photoView.setImageResource(DrawableRes.ic_club_stars_grey)
        }
    }

    private fun bindSolnoTix(
        data: PaymentManagementUiState,
        controller: NavController,
        formatter: TimeFormatter,
    ) {
        viewBinding.leftBadge.apply {
            // A starLast of 0L means no club access. Any other value is formatted as the access
            // end time. The button label below depends on isPro instead, so the two are chosen
            // independently.
            titleView.text = if (data.starLast == 0L) {
                getString(StringRes.star_club_no_access)
            } else {
                getString(StringRes.star_club_access_active_until, formatter.format(data.starLast))
            }

            actionButton.text = if (data.isPro) {
                getString(StringRes.club_star_expires_extend)
            } else {
                getString(StringRes.star_club_join)
            }
            actionButton.setOnClickListener {
                AnalyticsEvents.trackStarclubOpen(appEventsTracker, "/ustawienia/payments")
                controller.navigate(PaymentManagementDirections.toPaymentStar())
            }
        }
    }

    private fun bindSubscription(
        data: PaymentManagementUiState,
        controller: NavController,
        formatter: TimeFormatter,
    ) {
        viewBinding.rightBadge.apply {
            // With the feature disabled the badge is hidden and the method returns. Its title and
            // listener keep whatever an earlier state set.
            if (!data.isSubscriptionEnabled) {
                root.isVisible = false
                return
            }
            root.isVisible = true

            // Either a top-level error or an error on the subscription itself switches to the
            // error layout. For example, a subscription whose error is non-null shows
            // payment_error even when data.error is null.
            if (data.error == null && data.subscription?.error == null) {
                titleView.text = data.subscription
                    ?.let {
                        // The title shows the formatted resumptionTime of the active subscription.
                        // Without a subscription it shows subscription_no_access.
                        getString(StringRes.subsciption_active_and_bill, formatter.format(it.resumptionTime))
                    }
                    ?: getString(StringRes.subscription_no_access)

                avatarView.isGone = true
                primaryButton.isVisible = true

                primaryButton.text = data.subscription
                    ?.let { getString(StringRes.subscription_manage) }
                    ?: getString(StringRes.subscription_start)

                primaryButton.setOnClickListener {
                    // Reads the subscription from the state captured when the listener was set.
                    // Null leads to the club purchase screen. Type "google" opens the Play Store
                    // subscriptions page as a new task. Any other type is passed to the
                    // subscription screen.
                    val subscription = data.subscription
                    if (subscription == null) {
                        controller.navigate(PaymentManagementDirections.toPaymentStar())
                    } else if (subscription.type == "google") {
                        // Google Play subscriptions are managed in the Play Store
                        requireContext().startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                "https://play.google.com/store/account/subscriptions?package=com.example.client".toUri(),
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            null,
                        )
                    } else {
                        controller.navigate(
                            PaymentManagementDirections.toSubscription(subscription.type),
                        )
                    }
                }
            } else {
                titleView.text = getString(StringRes.payment_error)
                // The primary button is hidden here, so the listener left from an earlier
                // successful state cannot be tapped.
                primaryButton.isGone = true
                avatarView.isVisible = true
            }
        }
    }

    private fun bindHistoryButton(
        data: PaymentManagementUiState,
        controller: NavController,
    ) {
        // A null history counts as empty. The footer then shows the empty text and its click is
        // ignored.
        val isEmpty = data.history.isNullOrEmpty()
        viewBinding.statusView.text = if (isEmpty) {
            getString(StringRes.payment_history_empty)
        } else {
            getString(StringRes.payment_history_last)
        }

        viewBinding.footer.setOnClickListener {
            if (isEmpty) return@setOnClickListener
            controller.navigate(PaymentManagementDirections.toPaymentHistory())
        }
    }

    private fun bindCardsButton(
        data: PaymentManagementUiState,
        controller: NavController,
    ) {
        if (!data.isSavedCardsEnabled) {
            viewBinding.container.isVisible = false
            return
        }
        viewBinding.container.isVisible = true

        // True when cards is null or empty. In that case the row shows payment_no_cards and
        // tapping it does nothing. Otherwise the row opens the card list.
        val hasCards = data.cards.isNullOrEmpty()

        viewBinding.nameView.text = if (hasCards) {
            getString(StringRes.payment_no_cards)
        } else {
            getString(StringRes.payment_has_cards)
        }

        viewBinding.container.setOnClickListener {
            if (hasCards) return@setOnClickListener
            controller.navigate(PaymentManagementDirections.toPaymentCardList())
        }
    }
}
