/*
 * A fragment that shows three reaction drawables (heart, cool, hello) resolved through an injected
 * decision source and starts any that are animatable. It offers two buttons: one opens the profile
 * settings deep link and the other closes the dialog. Both buttons dismiss it with state loss
 * allowed.
 */
package app.solnotix

import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.ReactionsBinding
import app.resources.LayoutIds
import javax.inject.Inject
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.dataBinding
import pl.fenrira.core.utils.interfaces.DecisionStateSource

class ReactionUpdateDialog : HiltPreferenceFragmentBase() {

    private val viewBinding: ReactionsBinding by dataBinding()

    /**
     * Injected; onViewCreated reads it, so injection must happen before that.
     */
    @Inject
    lateinit var decisionManager: DecisionStateSource

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.dialog_update_reaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each !! throws if the symbol resolves to null or yields no drawable; start() runs only
        // for drawables that implement Animatable, and the others stay static.
        val heart = decisionManager.resolveDecision(DecisionSymbol.HEART, null)!!.provideDrawable(view.context)!!
        heart.callback = view
        viewBinding.firstImageView.setImageDrawable(heart)
        (heart as? Animatable)?.start()

        val cool = decisionManager.resolveDecision(DecisionSymbol.COOL, null)!!.provideDrawable(view.context)!!
        cool.callback = view
        viewBinding.secondImageView.setImageDrawable(cool)
        (cool as? Animatable)?.start()

        val hello = decisionManager.resolveDecision(DecisionSymbol.HELLO, null)!!.provideDrawable(view.context)!!
        hello.callback = view
        viewBinding.thirdImageView.setImageDrawable(hello)
        (hello as? Animatable)?.start()

        // Method references adapt the two handlers to View.OnClickListener.
        viewBinding.secondaryButton.setOnClickListener(::onSettingsClick)
        viewBinding.primaryButton.setOnClickListener(::onCloseClick)
    }

    private fun onSettingsClick(view: View) {
        // A false result means nothing handled the URI; the failure is reported as an exception
        // and the dialog is dismissed either way.
        if (!this.openUriFromFragment(Uri.parse("app://community.example/settings/profile_settings"))) {
            ErrorReporter.logException(
                IllegalStateException("Couldn't handle `/settings/profile_settings` deepLink."),
            )
        }
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once state has been
        // saved.
        dismissAllowingStateLoss()
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }
}
