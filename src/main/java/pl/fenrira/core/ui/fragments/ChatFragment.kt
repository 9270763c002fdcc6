/*
 * Shows the cams room's chat as a list that follows chatDao.observeAll while the view exists and
 * keeps the newest message in sight. Typed text is cleared at once and sent in a coroutine tied to
 * the view lifecycle, and a failure shows a toast. A tap on a row becomes a CamsEvent posted on
 * EventBus2, with the owner told apart from guests by login. inputEnabled lives apart from the
 * views, so setInputEnabled may be called before the view exists or after it is gone.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cams.PublicMessageSender
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import pl.fenrira.core.events.cams.CamsEvent
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.ServiceLocator

/**
 * The chat of the cams room (AbstractCamActivity): the room's public messages as the room join
 * keeps them in the cams database, and an input that sends a public message on the socket.io
 * client (PublicMessageSender). A tap on a message opens its author's menu: the room owner's
 * (profileData) profile menu, or a guest's menu.
 */
class ChatFragment : Fragment() {

    /** The room owner's profile, once the room screen has loaded it. */
    var profileData: StaticProfilData? = null

    /**
     * Holds the wanted state even while there is no view; applyInputEnabled copies it onto the
     * views once onViewCreated has found them.
     */
    private var inputEnabled = true
    private var input: EditText? = null
    private var sendButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A profile set through the property before onCreate wins over the argument; the argument
        // itself may be null, since newInstance accepts null.
        if (profileData == null) profileData = arguments?.getParcelable(ARG_PROFILE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cams_chat_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = ViewCompat.requireViewById<RecyclerView>(view, R.id.list)
        // stackFromEnd fills the list from the bottom, so a short chat sits just above the input.
        list.layoutManager = LinearLayoutManager(view.context).apply { stackFromEnd = true }
        val adapter = MessageAdapter(::onAuthorClick)
        list.adapter = adapter
        // asLiveData observed with viewLifecycleOwner stops feeding the adapter when the view is
        // destroyed. The scroll runs in submitList's commit callback, after the diff is applied,
        // so the last position exists; an empty list skips it because its last position would be
        // -1.
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.liveTipRepository.chatDao.observeAll() as Flow<List<ChatMessage2>>).asLiveData()
            .observe(viewLifecycleOwner) { messages ->
                adapter.submitList(messages) { if (messages.isNotEmpty()) list.scrollToPosition(messages.size - 1) }
            }
        input = ViewCompat.requireViewById(view, R.id.input_message)
        sendButton = ViewCompat.requireViewById<View>(view, R.id.btn_send).apply { setOnClickListener { send() } }
        applyInputEnabled()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the views dropped, send and applyInputEnabled do nothing until the next
        // onViewCreated.
        input = null
        sendButton = null
    }

    /** Turns the message input on or off (a user with no photo can't chat). */
    fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
        applyInputEnabled()
    }

    private fun applyInputEnabled() {
        input?.isEnabled = inputEnabled
        sendButton?.isEnabled = inputEnabled
    }

    private fun send() {
        val field = input ?: return
        // Blank or whitespace-only text is ignored; any other text is sent as typed, without
        // trimming.
        val text = field.text?.toString()?.takeIf { it.isNotBlank() } ?: return
        // The field is cleared before the send completes, so after a failure only the toast
        // remains and the text is gone.
        field.text = null
        val context = requireContext().applicationContext
        val client = EntryPointAccessors.fromApplication(context, app.contract.ServiceLocator::class.java).extendedFetcher()
        // The launch is tied to the view's lifecycle scope, so it is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            PublicMessageSender(client, ServiceLocator.userRepository).searchByTitle(0, text).onFailure {
                Toast.makeText(context, it.message ?: getString(R.string.error_unknown_problem), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onAuthorClick(message: ChatMessage2) {
        val event: CamsEvent
        // The owner is recognised only by login. While profileData is null, any author with a
        // login gets the guest menu.
        if (message.userLogin == profileData?.login) {
            event = CamsEvent("cams.sa.openMenu")
        } else {
            event = CamsEvent("cams.sa.openGuestMenu")
            // The guest menu gets only the author's login, under "loginLoad"; the owner menu gets
            // no data.
            event.data.putString("loginLoad", message.userLogin)
        }
        EventBus2.getInstance().post(event)
    }

    private class MessageAdapter(private val onClick: (ChatMessage2) -> Unit) :
        ListAdapter<ChatMessage2, MessageAdapter.Holder>(object : DiffUtil.ItemCallback<ChatMessage2>() {
            /**
             * Rows are matched by id and redrawn when equals reports any difference.
             */
            override fun areItemsTheSame(oldItem: ChatMessage2, newItem: ChatMessage2) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ChatMessage2, newItem: ChatMessage2) = oldItem == newItem
        }) {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = ViewCompat.requireViewById(view, android.R.id.text1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val message = getItem(position)
            // Each row shows "login: body" in the platform's one-line list item.
            holder.text.text = "${message.userLogin}: ${message.body}"
            // The listener is set again on every bind, so a recycled holder reports the message it
            // now shows.
            holder.itemView.setOnClickListener { onClick(message) }
        }
    }

    companion object {
        const val TAG = "CamsChatFragment"
        private const val ARG_PROFILE = "profileData"
        private const val ARG_TYPE = "type"

        /** The chat of a room whose owner is [profileData] (null until loaded); [type] 2 is the cams room's. */
        @JvmStatic
        fun newInstance(profileData: StaticProfilData?, type: Int) = ChatFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PROFILE, profileData)
                putInt(ARG_TYPE, type)
            }
        }
    }
}
