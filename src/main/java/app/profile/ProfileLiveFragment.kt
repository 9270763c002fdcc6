/*
 * Shows a live-info layout whose text is the thumbnail argument, and opens the user's profile page
 * when the root view is tapped. All arguments go through the private Builder, which maps four
 * fields to fixed bundle keys. newInstance writes them with toBundle, while onViewCreated and the
 * click handler read them back with fromBundle.
 */
package app.profile

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.databinding.FrameTextBinding
import app.resources.LayoutIds
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.ViewBindingDelegates

class ProfileLiveFragment : Fragment(LayoutIds.live_info_fragment) {

    private val viewBinding: FrameTextBinding by ViewBindingDelegates.dataBinding(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle ignores the receiver and returns a fresh Builder typed as BundleConvertible,
        // hence the cast. With null arguments, every string is null and tipsEnabled is false.
        val args = Builder().fromBundle(arguments) as Builder
        viewBinding.setText(args.thumbnail)
        viewBinding.root.setOnClickListener(::onProfileClick)
    }

    private fun onProfileClick(view: View) {
        // Arguments are re-read on each click; without a userLogin there is no profile page to
        // open.
        val userLogin = (Builder().fromBundle(arguments) as Builder).userLogin ?: return
        // The login is appended as the last path segment as-is. For example, a login of "abc"
        // gives a path ending in "/kamerka/abc".
        val uri = Uri.parse("https://portal.example/kamerka/$userLogin")
        openUriFromFragment(uri)
    }

    private class Builder : BundleConvertible {
        var userLogin: String? = null
        var title: String? = null
        var thumbnail: String? = null
        var tipsEnabled: Boolean = false

        override fun fromBundle(bundle: Bundle?): BundleConvertible {
            return Builder().apply {
                userLogin = bundle?.getString("userLogin")
                title = bundle?.getString("title")
                thumbnail = bundle?.getString("thumbnail")
                // getBoolean already gives false for a missing key. The elvis only covers a null
                // bundle.
                tipsEnabled = bundle?.getBoolean("tipsEnabled") ?: false
            }
        }

        override fun toBundle(): Bundle {
            // Null fields are still written, as null entries under their keys. Reading them back
            // with getString gives null again.
            return bundleOf(
                "userLogin" to userLogin,
                "title" to title,
                "thumbnail" to thumbnail,
                "tipsEnabled" to tipsEnabled,
            )
        }

        companion object
    }

    companion object {
        fun newInstance(
            userLogin: String?,
            title: String?,
            thumbnail: String?,
            tipsEnabled: Boolean
        ): ProfileLiveFragment = ProfileLiveFragment().apply {
            // The Builder's field names match the parameters, so each this. prefix is needed to
            // assign the field rather than the parameter to itself.
            this.arguments = Builder().apply {
                this.userLogin = userLogin
                this.title = title
                this.thumbnail = thumbnail
                this.tipsEnabled = tipsEnabled
            }.toBundle()
        }
    }
}
