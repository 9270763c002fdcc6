/*
 * Shows a dialog with a title, a description and up to two buttons, all read from fragment
 * arguments through the nested Builder. Callers fill a Builder and pass toBundle() as arguments;
 * onViewCreated rebuilds it with fromBundle and applies each value to the bound views. The first
 * button opens a fixed payments address and the second only closes the dialog. When only the first
 * button is visible, the dialog is recoloured.
 */
package app.solnotix

import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.databinding.ButtonPairBinding as FragmentDisappearingMessageBinding
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.LayoutIds
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.ViewBindingDelegates

class DisappearingMessageDialogFragment : BaseDialogFragment() {

    /**
     * Carries the dialog options between caller and fragment; the keys written by toBundle must
     * match those read in fromBundle, or the values come back as null or false.
     */
    class Builder : BundleConvertible {
        var title: String? = null
        var description: String? = null
        var kgText: String? = null
        var playText: String? = null
        var showKg: Boolean = true
        var showPlay: Boolean = true

        /**
         * Builds a new Builder rather than filling this one, so the receiver is only used to reach
         * the method.
         */
        override fun fromBundle(bundle: Bundle?): BundleConvertible {
            val builder = Builder()
            // A null bundle leaves every text null and both visibility flags true.
            builder.title = bundle?.getString("title_text")
            builder.description = bundle?.getString("description_text")
            builder.kgText = bundle?.getString("kg_text")
            builder.playText = bundle?.getString("play_text")
            // Both buttons are shown unless the arguments say otherwise
            builder.showKg = bundle?.getBoolean("show_kg") ?: true
            builder.showPlay = bundle?.getBoolean("show_play") ?: true
            return builder
        }

        override fun toBundle(): Bundle = bundleOf(
            "title_text" to title,
            "description_text" to description,
            "kg_text" to kgText,
            "play_text" to playText,
            "show_kg" to showKg,
            "show_play" to showPlay,
        )

        companion object
    }

    private val viewBinding: FragmentDisappearingMessageBinding by ViewBindingDelegates.viewDataBinding(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragment_disappearing_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A throwaway Builder is created only to call fromBundle on the arguments; the cast holds
        // because fromBundle always returns a Builder.
        val state = Builder::class.java.newInstance().fromBundle(arguments) as Builder

        // The title goes into subtitleText and the description into titleText; a null value keeps
        // the text the layout already set.
        viewBinding.subtitleText.text = state.title ?: viewBinding.subtitleText.text
        viewBinding.titleText.text = state.description ?: viewBinding.titleText.text

        viewBinding.firstButton.isVisible = state.showKg
        viewBinding.firstButton.setOnClickListener {
            onJoinClick(it)
        }
        // As with the titles, a null label keeps the button's text from the layout.
        viewBinding.firstButton.text = state.kgText ?: viewBinding.firstButton.text

        viewBinding.secondButton.isVisible = state.showPlay
        viewBinding.secondButton.setOnClickListener {
            onPlayClick(it)
        }
        viewBinding.secondButton.text = state.playText ?: viewBinding.secondButton.text

        // With only the join button left, restyle the dialog in the attention color
        if(state.showKg && !state.showPlay) {
            // Runs only when showKg is true and showPlay is false; the parent view gets
            // blendARGB(WHITE, color, 0.25f), meaning 75% white and 25% attention color.
            val color = ContextCompat.getColor(requireContext(), Colors.attention)
            viewBinding.iconImage.backgroundTintList = ColorStateList.valueOf(color)
            viewBinding.iconImage.imageTintList = ColorStateList.valueOf(Color.WHITE)
            viewBinding.firstButton.setTextColor(Color.WHITE)
            viewBinding.firstButton.background = ContextCompat.getDrawable(view.context, DrawableRes.ripple_btn_active_blue_xl)
            viewBinding.firstButton.backgroundTintList = ColorStateList.valueOf(color)
            (view.parent as View).backgroundTintList = ColorStateList.valueOf(ColorUtils.blendARGB(Color.WHITE, color, 0.25f))
        }
    }

    /**
     * The clicked view is passed in but not read; the URI is fixed and does not depend on the
     * arguments.
     */
    private fun onJoinClick(view: View) {
        val uri = Uri.parse("https://portal.example/klubgwiazd/platnosci")
        openUriFromFragment(uri)
    }

    private fun onPlayClick(view: View) {
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state.
        dismissAllowingStateLoss()
    }
}
