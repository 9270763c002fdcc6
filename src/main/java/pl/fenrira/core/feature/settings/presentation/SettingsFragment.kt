/*
 * Builds a settings screen as a two-level menu inside `navigationView` and routes taps on its
 * items. Four items open outside content: three open web pages through an `ACTION_VIEW` intent,
 * and one opens the ads privacy options. Every other item goes to the navigation controller. The
 * object returned by `routing` also keeps the toolbar subtitle in step with its stack, receives
 * back presses, and is set as the view's item listener. The returned `Disposable` clears that
 * listener again.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.AppVersionViewModel
import accountui.ToolbarSubtitleHost
import app.ads.AdsConsentManager as AdsPolicyHelper
import app.appbar.buildMenu as routing
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.databinding.AppVersionBinding as FragmentSettingsBinding
import menu.addMenuItem
import app.menu2.MenuItem2
import pl.fenrira.core.extensions.addBackPressedCallback as registerBackHandler
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.ui.interfaces.textProviderOf as fromResource
import pl.fenrira.core.ui.interfaces.glyphId
import pl.fenrira.core.ui.interfaces.text
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.interfaces.Disposable
import pl.fenrira.core.utils.viewBinding
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.StringRes

/**
 * Passes the settings layout id to `SettingsHiltFragment`; the binding below reads the views of
 * that layout.
 */
class SettingsFragment : SettingsHiltFragment(LayoutIds.fragment_settings) {

    /**
     * Scoped to this fragment by `viewModels()`, so it outlives view recreation. Only the binding
     * reads it.
     */
    private val viewModel: AppVersionViewModel by viewModels()
    private val viewBinding: FragmentSettingsBinding by viewBinding()

    /**
     * Each new view gets a freshly built menu and listener, so nothing from an earlier view is
     * reused.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is attached before the menu is built, so the layout is bound even if menu
        // setup throws.
        viewBinding.setViewModel(viewModel)
        // The block's last expression, the `Disposable`, is what `disposableHandle` receives.
        viewLifecycleOwner.disposableHandle {
            val context = requireContext()
            // The context, the navigation controller and the ads helper are captured once here and
            // used by every click below.
            val decisionManagerRef = findNavController()
            val adsPolicyHelper = AdsPolicyHelper.getInstance(context)
            viewBinding.navigationView.routing {
                // Item ids are plain strings. The listener below matches on them, so renaming an
                // id here means renaming it there too.
                addSubmenu("Glowne") {
                    addMenuItem(
                        itemId = "profile_settings",
                        title = text(context.getString(StringRes.settings_browsing_profile)),
                        glyph = glyphId(DrawableRes.ic_settings_filter)
                    )
                    addMenuItem(
                        itemId = "notification_settings",
                        title = text(context.getString(StringRes.settings_notification)),
                        glyph = glyphId(DrawableRes.ic_settings_notifications)
                    )
                    addMenuItem(
                        itemId = "general_settings",
                        title = text(context.getString(StringRes.settings_general)),
                        glyph = glyphId(DrawableRes.ic_settings_general)
                    )
                    addMenuItem(
                        itemId = "payment_settings",
                        title = text(context.getString(StringRes.settings_payment_management)),
                        glyph = glyphId(DrawableRes.ic_settings_payments)
                    )
                    addMenuItem(
                        itemId = "account_settings",
                        title = text(context.getString(StringRes.settings_account_management)),
                        glyph = glyphId(DrawableRes.ic_settings_user)
                    )
                    // Unlike the items above, the title is passed as a resource id through
                    // `fromResource` instead of a string resolved at build time.
                    addMenuItem(
                        itemId = "blacklist",
                        title = fromResource(StringRes.blacklist),
                        glyph = glyphId(DrawableRes.ic_block)
                    )
                }

                addSubmenu("Polityka") {
                    // A submenu nested inside the second submenu. Its title is resolved from
                    // resources at build time.
                    addSubmenu(context.getString(StringRes.settings_terms_of_service_category)) {
                        addMenuItem(
                            itemId = "regulations",
                            title = fromResource(StringRes.settings_terms_of_service_title)
                        )
                        addMenuItem(
                            itemId = "privacy_policy",
                            title = fromResource(StringRes.settings_privacy_policy_title)
                        )
                        addMenuItem(
                            itemId = "dsa",
                            title = text("DSA")
                        )
                        addMenuItem(
                            itemId = "ads_policy",
                            title = fromResource(StringRes.settings_ads_policy_title)
                        )
                    }
                    addMenuItem(
                        itemId = "help",
                        title = fromResource(StringRes.settings_help_title)
                    )
                }

                // `onItemSelected` always returns false. All handling happens in
                // `onItemReselected`.
                object : NavigationView2.OnItemSelectedListener {
                    override fun onItemSelected(item: MenuItem2): Boolean = false

                    /**
                     * Checks the names in order and returns at the first match. Anything unmatched
                     * falls through to navigation.
                     */
                    override fun onItemReselected(item: MenuItem2) {
                        if (item.name == "dsa") {
                            context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://android.app.example/regulamin/dsa")
                                // Adds `FLAG_ACTIVITY_NEW_TASK` on top of any flags already set.
                                // Null is passed as the options bundle.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or flags
                            }, null)
                            return
                        }
                        if (item.name == "regulations") {
                            context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://android.app.example/out/regulamin.php")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or flags
                            }, null)
                            return
                        }
                        if (item.name == "privacy_policy") {
                            context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://android.app.example/polityka-prywatnosci")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK or flags
                            }, null)
                            return
                        }
                        if (item.name == "ads_policy") {
                            // Needs the hosting activity, not just the context, so it fails if the
                            // fragment is detached.
                            adsPolicyHelper.showPrivacyOptions(requireActivity())
                            return
                        }

                        // Items without a destination id are opened by their name
                        if (item.id == 0) {
                            decisionManagerRef.navigate(item.name)
                            return
                        }
                        // A non-zero id is treated as a navigation destination id.
                        decisionManagerRef.navigate(item.id)
                    }
                }
            }.also { decisionManager ->
                decisionManager.addListener { item, _, stack ->
                    findAncestorMatching(ToolbarSubtitleHost::class)?.let { host ->
                        if (item == null) {
                            // A null item clears the subtitle.
                            host.subtitle = null
                        } else {
                            // The subtitle is the string form of the whole stack, not only the
                            // current item's title.
                            host.subtitle = stack.toString()
                        }
                    }
                }
                registerBackHandler {
                    // Back presses are delegated to the menu object, which decides how to step
                    // back through its stack.
                    decisionManager.handleBackPress()
                }
                // The listener is set only after the subtitle listener and the back handler are
                // registered.
                viewBinding.navigationView.setOnNavigationItemSelectedListener(decisionManager)
            }
            object : Disposable {
                override fun onDispose() {
                    // Clearing the listener drops the view's reference to the menu object and its
                    // captured context.
                    viewBinding.navigationView.setOnNavigationItemSelectedListener(null)
                }
            }
        }
    }
}
