/*
 * Finds its view model class by name in its arguments and takes the instance from the parent
 * fragment's ViewModelProvider, so it shares state with the parent screen. Once the view exists,
 * messages observed from the model go into a ListAdapter, and the list then scrolls to the last
 * row. The send button moves the typed text into the model and clears the field. Tapping an author
 * opens the profile menu with a webcam target built from the room parameters, and each choice goes
 * to the parent through ItemSelectedDispatcher.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.feature.WebcamRoomViewModel
import app.menu2.ChatTarget
import app.profile.menu.ItemSelectedDispatcher
import app.profile.menu.ProfileMenuLoader
import app.profile.menu.attachProfileMenuWithSelection
import app.resources.BindingVariables
import app.resources.LayoutIds
import app.resources.ResourceIds
import handlers.CamMessageHandler
import javax.inject.Inject
import kotlin.reflect.KClass
import pl.fenrira.core.models.LiveRoom
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.UICamMessage
import pl.fenrira.core.ui.interfaces.FeatureFilter

/**
 * Chat of a live room inside the live screens: the room's messages, the message input and the
 * profile menu of a message's author. Works on the view model of the parent live screen; menu
 * choices go to the parent, which is a [FeatureFilter].
 */
abstract class LiveChatFragment<VM : WebcamRoomViewModel> : Fragment(LayoutIds.live_chat_fragment), CamMessageHandler {

    /**
     * Lateinit, so it must be injected before onUserClick runs, or reading it throws.
     */
    @Inject
    lateinit var webcamMenu: ProfileMenuLoader

    @Suppress("UNCHECKED_CAST")
    protected val viewModel: VM by lazy {
        // Runs on first use, after arguments are set. A missing class name fails on the !!, and an
        // unknown name fails in Class.forName.
        val cls = Class.forName(requireArguments().getString(ARG_VIEW_MODEL)!!) as Class<VM>
        // Scoped to the parent fragment, so each chat child of the same parent that asks for the
        // same class gets the same instance.
        ViewModelProvider(requireParentFragment())[cls]
    }

    /**
     * Created together with the fragment rather than its view, so each new list from onViewCreated
     * reuses it.
     */
    private val adapter = MessageAdapter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = ViewCompat.requireViewById<RecyclerView>(view, ResourceIds.list)
        list.adapter = adapter
        // the newest comment is scrolled into view, as the cams chat does
        viewModel.messages.observe(viewLifecycleOwner) { adapter.submitList(it) { if (it.isNotEmpty()) list.scrollToPosition(it.size - 1) } }
        val input = ViewCompat.requireViewById<EditText>(view, ResourceIds.input_message)
        ViewCompat.requireViewById<View>(view, ResourceIds.btn_send).setOnClickListener {
            // The text goes through the view model's input, which clears it once sent.
            viewModel.messageInput.value = input.text?.toString()?.takeIf { it.isNotBlank() } ?: return@setOnClickListener
            // Reached only for non-blank text, because the early return above leaves the model and
            // the field untouched when the text is blank.
            viewModel.sendPublicMessage()
            input.text = null
        }
    }

    override fun onUserClick(view: View, userLogin: String?) {
        val login = userLogin ?: return
        // Nothing opens unless there is both a login and room parameters.
        val room = viewModel.roomParameters.value ?: return
        // Without tip settings, the target uses the room title as purpose and false as enabled;
        // with tipsSettings null, for example, it gets (title, false).
        attachProfileMenuWithSelection(webcamMenu, itemSelected = ItemSelectedDispatcher(requireParentFragment() as FeatureFilter))
            .dispatch(
                ChatTarget.WebcamTarget(
                    viewModel.getRoomId(), login, room.tipsSettings?.purpose ?: room.title,
                    room.tipsSettings?.enabled ?: false, room.isMod, room.isSpecial
                ),
                null
            )
    }

    override fun onProfileClick(view: View, profile: StaticProfilData?) {
        // A null profile gives a null login, so nothing opens.
        onUserClick(view, profile?.login)
    }

    private class MessageAdapter(private val handler: CamMessageHandler) :
        ListAdapter<UICamMessage, MessageAdapter.Holder>(object : DiffUtil.ItemCallback<UICamMessage>() {
            /**
             * Rows with the same stableId count as the same item, so an edited message updates in
             * place, and equals decides whether it is rebound.
             */
            override fun areItemsTheSame(oldItem: UICamMessage, newItem: UICamMessage) = oldItem.stableId == newItem.stableId
            override fun areContentsTheSame(oldItem: UICamMessage, newItem: UICamMessage) = oldItem == newItem
        }) {

        class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

        // Every row inflates the default message layout, whatever the viewType.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), LayoutIds.item_cam_message_default, parent, false)
        )

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.setVariable(BindingVariables.message, getItem(position))
            holder.binding.setVariable(BindingVariables.presenter, handler)
            /**
             * Applies the variables at once, so a recycled row does not show its previous message
             * for a frame.
             */
            holder.binding.executePendingBindings()
        }
    }

    object Factory {
        /** Chat of a watched room. */
        fun <VM : WebcamRoomViewModel> newInstance(viewModel: KClass<VM>, room: LiveRoom): LiveChatFragment<VM> =
            RoomLiveChatFragment<VM>().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel.java.name, "room" to room) }

        class PublicLiveChatFragment<VM : WebcamRoomViewModel> : ViewModelActivity<VM>()

        class RoomLiveChatFragment<VM : WebcamRoomViewModel> : ViewModelFragment<VM>()
    }

    companion object {
        /**
         * Argument key for the view model class name, which the lazy viewModel reads back.
         */
        private const val ARG_VIEW_MODEL = "viewModel"

        /** Chat of the user's own broadcast. */
        fun <VM : WebcamRoomViewModel> newInstance(viewModel: KClass<VM>): LiveChatFragment<VM> =
            Factory.PublicLiveChatFragment<VM>().apply { arguments = bundleOf(ARG_VIEW_MODEL to viewModel.java.name) }
    }
}
