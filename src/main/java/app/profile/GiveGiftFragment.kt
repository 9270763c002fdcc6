/*
 * Shows a gift-giving screen for one user, whose login must arrive in the arguments (newInstance
 * puts it there). The profile view model is built lazily from that login. onCreateView inflates a
 * data-binding layout, and once the activity is created the view model and a click handler are
 * attached to the layout. A gift click posts an event on the shared event bus asking to open a
 * talk with the clicked user's id and login, carrying the gift's id.
 */
package app.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import app.databinding.ButtonBaseBinding
import app.feature.ProfileViewModel
import app.resources.LayoutIds
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import handlers.ScreenItem
import javax.inject.Inject
import logging.Logger2
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.models.GiftPlug
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.autoClearedValue

@AndroidEntryPoint
class GiveGiftFragment : InjectableFragment() {
    /**
     * This is read again on every access. It throws if the arguments are missing or lack the key,
     * so the fragment must be created through newInstance.
     */
    private val userLogin: String
        get() = requireArguments().getString("userLogin")!!

    @Inject
    lateinit var vmFactory: ProfileViewModel.Factory
    /**
     * The factory lambda runs only on the first access to viewModel, in bindViewModel. By then
     * injection has set vmFactory.
     */
    private val viewModel: ProfileViewModel by viewModels {
        ProfileViewModel.provideFactory(vmFactory, userLogin, 0, true)
    }
    private var binding: ButtonBaseBinding by autoClearedValue()
    private var presenter: ScreenItem by autoClearedValue()

    private fun bindViewModel() {
        binding.setViewModel(viewModel)
    }

    private fun initPresenter() {
        presenter = GiftClickHandler()
        binding.setClickHandler(presenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.give_gift_fragment,
            container,
            false
        )
        // Without a lifecycle owner, LiveData exposed to the layout would not push updates into
        // the bound views.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * This runs after onCreateView, so the binding exists when the view model and handler are
     * attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindViewModel()
        initPresenter()
    }

    private class GiftClickHandler : ScreenItem {
        override fun onGiftClicked(view: View, userData: StaticProfilData?, gift: Any?) {
            // When userData is null, the message lambda runs (which logs), and then
            // IllegalArgumentException is thrown. After this call, userData is smart-cast to
            // non-null.
            requireNotNull(userData) {
                Logger2.log("UserData is required!")
            }
            // gift must be a GiftPlug, because the cast fails for anything else. Its id goes to
            // withChatTotal.
            EventBus2.getInstance().post(
                PwTalkOpenEvent.PwTalkOpenEventBuilder(userData.id, userData.login)
                    .withVisible(true)
                    .withChatTotal((gift as GiftPlug).id)
                    .build()
            )
        }
    }

    companion object {
        fun newInstance(userLogin: String): GiveGiftFragment {
            val fragment = GiveGiftFragment()
            fragment.arguments = bundleOf("userLogin" to userLogin)
            return fragment
        }
    }
}
