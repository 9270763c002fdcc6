/*
 * A dialog fragment that shows a title and message read from its arguments bundle and binds itself
 * to the inflated layout as its state. Instances are built through the companion create, which
 * packs both texts under the keys the getters read. Between onResume and onPause it is registered
 * on the shared event bus, so a link-open event delivered in that window opens the in-app browser
 * activity at the event's URL.
 */
package app.solnotix

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import app.databinding.ScrollTextBinding as DialogInfoBinding
import app.resources.LayoutIds
import com.squareup.otto.Subscribe
import events.LinkOpenEvent
import pl.fenrira.core.ui.BrowserActivity
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.autoClearedValue

open class ActionsViewModel : BaseDialogFragment() {

    /**
     * Assigned in onCreateView; onViewCreated reads it, so it must run after that assignment.
     */
    protected var binding by autoClearedValue<DialogInfoBinding>()

    /**
     * Read from the arguments on every access; requireArguments throws if no bundle was set, and
     * the safe cast gives null when the stored value is missing or not a CharSequence, as when
     * create is called with no title.
     */
    val title: CharSequence?
        get() = requireArguments().get("title") as? CharSequence

    val message: CharSequence?
        get() = requireArguments().get("message") as? CharSequence

    // Actions are not kept: reading gives null and writing is ignored.
    var primaryAction: InfoAction?
        get() = null
        set(value) {}

    var secondaryAction: InfoAction?
        get() = null
        set(value) {}

    var tertiaryAction: InfoAction?
        get() = null
        set(value) {}

    fun onPrimaryClick(view: View) {
        isCancelable
    }

    fun onSecondaryClick(view: View) {
        isCancelable
    }

    fun onTertiaryClick(view: View) {
        isCancelable
    }

    abstract class InfoAction

    /**
     * The layout is inflated unattached (false) because the fragment returns the root itself;
     * setState(this) lets the layout read title and message from this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.dialog_info, container, false)!!
        binding.setState(this)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a movement method, link spans in the title text are drawn but do not react to
        // taps.
        binding.titleText.movementMethod = LinkMovementMethod.getInstance();
    }

    /**
     * Delivered by the bus only while this fragment is registered, which is from onResume until
     * onPause.
     */
    @Subscribe
    fun onLinkOpenEvent(event: LinkOpenEvent) {
        val intent = BrowserActivity.BrowserIntent(requireActivity())
        intent.setUrl(event.url)
        startActivity(intent)
    }


    override fun onResume() {
        super.onResume()
        // Registration is paired with the unregister in onPause, so events reach the fragment only
        // while it is resumed.
        EventBus2.getInstance().register(this@ActionsViewModel)
    }

    override fun onPause() {
        super.onPause()
        EventBus2.getInstance().unregister(this@ActionsViewModel)
    }

    companion object {

        fun create(
            title: CharSequence? = null,
            message: CharSequence,
            primaryAction: InfoAction? = null,
            secondaryAction: InfoAction? = null,
            tertiaryAction: InfoAction? = null,
        ): ActionsViewModel =
            ActionsViewModel().apply {
                // The keys here must match those read by the title and message getters.
                arguments = bundleOf(
                    "title" to title,
                    "message" to message,
                )
                this.primaryAction = primaryAction
                this.tertiaryAction = tertiaryAction
                this.secondaryAction = secondaryAction
            }
    }
}
